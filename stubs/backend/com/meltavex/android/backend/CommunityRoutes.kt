/*
 * Backend stand-in (see Backend.kt): top contributors, the team, events, premium, the avatar frame
 * shop, daily rewards and the coins each user holds (UserEndpoint, CoinsEndPoint and
 * MeltavexEventsEndPoint). Every coin spent or earned is written to "transactions".
 */
package com.meltavex.android.backend

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime

private const val PAGE = 20

private fun now() = LocalDateTime.now().withNano(0).toString().replace('T', ' ')

/** One page of rows in the {meta, data} shape the app's paged models read. */
private fun <T> paged(rows: List<T>, page: Int, extra: Map<String, Any> = emptyMap()): Map<String, Any> {
    val slice = rows.drop((page - 1) * PAGE).take(PAGE)
    return mapOf("data" to mapOf(
        "meta" to mapOf("page_number" to page, "records_per_page" to PAGE, "order_by" to "", "count" to slice.size) + extra,
        "data" to slice,
    ))
}

/** Changes the user's coins and records it, refusing a spend the user can't cover. */
internal fun Backend.moveCoins(user: JsonObject, coins: Int, operation: String, referenceType: String?, referenceId: Long?) {
    synchronized(user) {
        val left = user["coins"].asInt + coins
        if (left < 0) throw HttpError(422, "You don't have enough coins.")
        user.addProperty("coins", left)
        table("transactions").add(JsonObject().apply {
            addProperty("id", nextId("transactions"))
            addProperty("user_id", user["user_id"].asLong)
            addProperty("coins", kotlin.math.abs(coins))
            addProperty("coins_remaining", left)
            addProperty("transaction_type", if (coins < 0) "minus" else "plus")
            addProperty("reference_id", referenceId)
            addProperty("reference_type", referenceType)
            addProperty("operation_name", operation)
            addProperty("created_at", now())
        })
    }
}

internal fun Backend.communityRoutes() {
    route("GET", "anime-social/api/user/top-contributors") { call ->
        val scope = call.param("scope") ?: "all"
        val since = when (scope) {
            "week" -> LocalDate.now().minusWeeks(1)
            "month" -> LocalDate.now().minusMonths(1)
            "year" -> LocalDate.now().minusYears(1)
            else -> LocalDate.MIN
        }
        val rows = table("contributions").filter { !LocalDate.now().minusDays(it["days_ago"].asLong).isBefore(since) }
            .groupBy { it["user_id"].asLong }
            .map { (id, done) ->
                val user = user(id)
                mapOf(
                    "user_id" to id, "total_points" to done.sumOf { it["points"].asInt }, "contributions" to done.size,
                    "user_handle" to user["user_handle"].asString, "user_full_name" to user["user_full_name"].asString,
                    "user_image_url" to user["user_image_url"].asString, "rank" to 0,
                )
            }.sortedByDescending { it["total_points"] as Int }
        paged(rows, call.param("_page_number")?.toInt() ?: 1, mapOf("scope" to scope))
    }

    route("GET", "anime-social/api/user/moderators") { _ ->
        mapOf("data" to table("team_titles").mapNotNull { group ->
            val title = group["title"].asString
            val users = table("users").filter { it["role"]?.asString == group["role"].asString }
            if (users.isEmpty()) null else mapOf("title" to title, "users" to users.map {
                mapOf(
                    "user_id" to it["user_id"].asLong, "title" to (it["title"]?.takeIf { t -> !t.isJsonNull }?.asString ?: title),
                    "user_handle" to it["user_handle"].asString, "user_full_name" to it["user_full_name"].asString,
                    "user_image_url" to it["user_image_url"].asString,
                )
            })
        })
    }

    route("GET", "anime-social/api/events") { call ->
        val rows = table("events").sortedByDescending { it["starts_at"].asString }.map {
            val ends = it["ends_at"].asString
            mapOf(
                "id" to it["id"].asLong, "name" to it["title"].asString, "description" to (it["description"]?.asString ?: ""),
                "status" to if (ends < now()) "finished" else "active", "start_date" to it["starts_at"].asString,
                "end_date" to ends, "created_at" to it["starts_at"].asString, "prize" to it["prize"]?.asString, "post_id" to it["post_id"]?.asLong,
            )
        }
        paged(rows, call.param("_page_number")?.toInt() ?: 1)
    }

    route("GET", "anime-social/api/premium/subscriptions") { _ -> mapOf("data" to table("premium_plans")) }

    route("POST", "anime-social/api/premium/subscribe") { call ->
        val user = user(call.user())
        val plan = table("premium_plans").firstOrNull { it["id"].asLong == (call.param("subscription_id")?.toLong() ?: 1L) }
            ?: throw HttpError(404, "No such subscription.")
        if (user["subscribed_premium"].asString == "Yes" && user["auto_renewal"].asInt == 1)
            throw HttpError(422, "You are already subscribed.")
        if (user["subscribed_premium"].asString != "Yes") {
            moveCoins(user, -plan["coins_required"].asInt, "اشتراك بريميوم", "subscription", plan["id"].asLong)
            user.addProperty("subscribed_premium", "Yes")
            user.addProperty("subscription_expires", LocalDate.now().plusMonths(1).toString() + " 00:00:00")
        }
        user.addProperty("auto_renewal", 1)
        val message = "Your premium subscription is active."
        mapOf("data" to mapOf("coins" to user["coins"].asInt, "points" to user["points"].asInt),
            "message" to message, "notify" to mapOf("status" to "success", "message" to message))
    }

    route("POST", "anime-social/api/premium/cancel") { call ->
        val user = user(call.user())
        if (user["subscribed_premium"].asString != "Yes") throw HttpError(422, "You have no subscription.")
        user.addProperty("auto_renewal", 0)
        val message = "Your subscription will not renew."
        mapOf("message" to message, "notify" to mapOf("status" to "success", "message" to message))
    }

    route("GET", "anime-social/api/shop/frames") { call ->
        val owned = ownedFrames(call.user())
        val rows = table("frames").map {
            val id = it["frame_id"].asLong
            it.deepCopy().apply {
                remove("available")
                addProperty("unlocked", when {
                    id in owned -> "Yes"
                    !it["available"].asBoolean -> "Unavailable"
                    else -> "No"
                })
            }
        }
        paged(rows, call.param("_page_number")?.toInt() ?: 1)
    }

    route("POST", "anime-social/api/shop/frames/unlock") { call ->
        val user = user(call.user())
        val frame = table("frames").firstOrNull { it["frame_id"].asLong == call.required("frame_id").toLong() }
            ?: throw HttpError(404, "No such frame.")
        val id = frame["frame_id"].asLong
        if (id in ownedFrames(user["user_id"].asLong)) throw HttpError(422, "You already own this frame.")
        if (!frame["available"].asBoolean) throw HttpError(422, "This frame is not available.")
        moveCoins(user, -frame["required_coins"].asInt, "شراء إطار", "frame", id)
        table("unlocked_frames").add(JsonObject().apply { addProperty("user_id", user["user_id"].asLong); addProperty("frame_id", id) })
        mapOf("message" to "Frame unlocked.")
    }

    route("GET", "anime-social/api/rewards/list") { call ->
        val userId = call.user()
        mapOf("data" to table("rewards").map {
            val claimed = claimedToday(userId, "reward", it["id"].asLong)
            mapOf(
                "id" to it["id"].asLong, "network" to it["network"].asString, "points_rewarded" to it["points_rewarded"].asInt,
                "coolDown" to if (claimed) "Yes" else "No", "token" to it["token"].asString,
                "consecutive_counter" to streakDay(userId, it["id"].asLong),
            )
        })
    }

    route("POST", "anime-social/api/rewards/acclaim") { call ->
        val user = user(call.user())
        val reward = table("rewards").firstOrNull { it["id"].asLong == call.required("id").toLong() }
            ?: throw HttpError(404, "No such reward.")
        val day = streakDay(user["user_id"].asLong, reward["id"].asLong)
        claim(user, "reward", reward["id"].asLong, reward["points_rewarded"].asInt * (if (day == 7) 2 else 1))
        mapOf("message" to "Reward claimed.")
    }

    route("GET", "anime-social/api/rewards/daily") { call ->
        val userId = call.user()
        mapOf("data" to table("daily_challenges").map {
            val id = it["id"].asLong
            it.deepCopy().apply {
                addProperty("status", when {
                    claimedToday(userId, "challenge", id) -> "acclaimed"
                    it["repetitions_completed"].asInt >= it["repetitions_required"].asInt -> "completed"
                    else -> "not_completed"
                })
            }
        })
    }

    route("POST", "anime-social/api/rewards/daily/acclaim") { call ->
        val user = user(call.user())
        val id = call.required("reward_id").toLong()
        val challenge = table("daily_challenges").firstOrNull { it["id"].asLong == id } ?: throw HttpError(404, "No such challenge.")
        if (challenge["repetitions_completed"].asInt < challenge["repetitions_required"].asInt) throw HttpError(422, "The challenge is not completed yet.")
        claim(user, "challenge", id, challenge["points_rewarded"].asInt)
        mapOf("message" to "Reward claimed.")
    }

    route("POST", "anime-social/api/coins/convert") { call ->
        val user = user(call.user())
        val points = call.required("points").toIntOrNull()?.takeIf { it > 0 } ?: throw HttpError(422, "The points must be a positive number.")
        val rate = user["coins_conversion_rate"].asInt
        synchronized(user) {
            if (points > user["points"].asInt) throw HttpError(422, "You don't have enough points.")
            if (points < rate) throw HttpError(422, "Convert at least $rate points.")
            val used = points - points % rate
            user.addProperty("points", user["points"].asInt - used)
            moveCoins(user, used / rate, "تحويل النقاط", null, null)
        }
        val message = "Points converted to coins."
        mapOf("data" to mapOf("coins" to user["coins"].asInt, "points" to user["points"].asInt),
            "notify" to mapOf("status" to "success", "message" to message))
    }

    route("GET", "anime-social/api/coins/transactions") { call ->
        val userId = call.user()
        val rows = table("transactions").filter { it["user_id"].asLong == userId }.sortedByDescending { it["id"].asLong }
            .map { it.deepCopy().apply { remove("id"); remove("user_id") } }
        paged(rows, call.param("_page_number")?.toInt() ?: 1)
    }
}

private fun Backend.ownedFrames(userId: Long): Set<Long> =
    table("unlocked_frames").filter { it["user_id"].asLong == userId }.map { it["frame_id"].asLong }.toSet()

private fun Backend.claimedToday(userId: Long, kind: String, id: Long) = table("claims").any {
    it["user_id"].asLong == userId && it["kind"].asString == kind && it["item_id"].asLong == id && it["date"].asString == LocalDate.now().toString()
}

/** The day (1 to 7) of the user's claim streak that today's claim of the reward is, or was. */
private fun Backend.streakDay(userId: Long, id: Long): Int {
    val days = table("claims").filter { it["user_id"].asLong == userId && it["kind"].asString == "reward" && it["item_id"].asLong == id }
        .map { LocalDate.parse(it["date"].asString) }.toSet()
    var day = if (LocalDate.now() in days) LocalDate.now() else LocalDate.now().minusDays(1)
    var streak = 0
    while (day in days) { streak++; day = day.minusDays(1) }
    return if (LocalDate.now() in days) (streak - 1) % 7 + 1 else streak % 7 + 1
}

/** Gives the points of a reward once a day; a second claim the same day is refused. */
private fun Backend.claim(user: JsonObject, kind: String, id: Long, points: Int) {
    val userId = user["user_id"].asLong
    synchronized(table("claims")) {
        if (claimedToday(userId, kind, id)) throw HttpError(422, "You already claimed this reward today.")
        table("claims").add(JsonObject().apply {
            addProperty("user_id", userId); addProperty("kind", kind); addProperty("item_id", id)
            addProperty("date", LocalDate.now().toString())
        })
    }
    synchronized(user) { user.addProperty("points", user["points"].asInt + points) }
}
