-- An app that shows an interstitial, then a rewarded video, and closes each with the back key.
local chartboost = require "plugin.tekgu.chartboost"

local adTypes = { "interstitial", "rewardedVideo" }
local current = 1

local function show(t)
    local keys = {}
    for key in pairs(t) do keys[#keys + 1] = key end
    table.sort(keys)
    local fields = {}
    for _, key in ipairs(keys) do fields[#fields + 1] = key .. "=" .. tostring(t[key]) end
    return "{" .. table.concat(fields, ", ") .. "}"
end

local function listener(event)
    print("event", event.name, event.phase, event.type, event.isError, show(event.response or {}))
    if event.phase == "init" and not event.isError then
        chartboost.load({ adType = adTypes[current] })
    elseif event.phase == "loaded" then
        print("isLoaded", event.type, chartboost.isLoaded({ adType = event.type }).isLoaded)
        chartboost.show({ adType = event.type })
    elseif event.phase == "displayed" then
        print("onBackPressed", chartboost.onBackPressed())
    elseif event.phase == "closed" and adTypes[current + 1] then
        current = current + 1
        chartboost.load({ adType = adTypes[current] })
    end
end

chartboost.init(listener, { appId = "example-app", appSig = "example-signature" })

local result = chartboost.load({})
print("load without adType", result.isError, show(result.response))
