// Stand-in for the engine's Java-Lua binding, which no registry serves: a Java function with the name a module keeps it under.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
