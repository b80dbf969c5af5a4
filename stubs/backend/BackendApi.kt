// Replacement backend server for tests and the start command (stands in for the app's REST backend):
// the routes of ApiService and the server's state (seed data from backend/seed.json, the rest in memory).
// Started with BackendServer.start(); the app is pointed at it with -Dapi.base.url=<server.baseUrl>.
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID

/** What a handler answers: the HTTP status and the envelope's "response" (never null on success). */
class ApiResult(val status: Int, val response: JsonElement)

/** A feedback form as it arrived (POST feedback). */
class Feedback(
    val name: String?, val email: String?, val type: String, val text: String,
    val fileName: String?, val fileContentType: String?, val fileSize: Int
)

/** A letter the server would have sent: kind is "registration", "reset_password", "password_changed" or "confirm". */
class SentEmail(val kind: String, val email: String)

/** A file kept by the server (uploaded profile images), served under /uploads/. */
class StoredFile(val contentType: String, val bytes: ByteArray)

internal class BackendApi(seedText: String, private val host: String) {

    // ---------------- seed data ----------------

    private val seed: JsonObject = Gson().fromJson(seedText, JsonObject::class.java)
    private val categories = seed.arr("categories").objs()
    private val subcategories = categories.flatMap { c -> c.arr("subcategories").objs().map { it to c } }
    private val groups = seed.arr("product_groups").objs().associateByTo(LinkedHashMap()) { it.int("id") }
    private val products = seed.arr("products").objs().associateByTo(LinkedHashMap()) { it.int("id") }
    private val researches = seed.arr("researches").objs().associateByTo(LinkedHashMap()) { it.int("id") }
    private val sections = seed.arr("article_sections").objs().associateByTo(LinkedHashMap()) { it.int("id") }
    private val articles = seed.arr("articles").objs().associateByTo(LinkedHashMap()) { it.int("id") }
    private val polls = seed.arr("polls").objs().associateByTo(LinkedHashMap()) { it.int("id") }
    private val storyGroups = seed.arr("story_groups").objs().associateByTo(LinkedHashMap()) { it.int("id") }
    private val ecomarkers = seed.arr("ecomarkers").objs().associateByTo(LinkedHashMap()) { it.int("id") }
    private val infoPages = seed.arr("info_pages").objs().associateBy { it.str("id")!! }
    private val notificationTypes = seed.arr("notification_types").objs()
    private val sortings = seed.arr("sortings").objs()
    private val defaultAvatar = seed.str("default_avatar")!!

    // ---------------- in-memory state ----------------

    class User(
        val id: Int, var email: String, var password: String?, var username: String?,
        var profileImage: String?, var isSubscribed: Boolean, val socialKey: String?
    )

    class Comment(
        val id: Int, val articleId: Int, val parentId: Int?, val authorName: String, val authorThumbnail: String,
        val date: String, val text: String, val seedLikes: Int, val authorUserId: Int?,
        val likedBy: MutableSet<Int> = LinkedHashSet()
    )

    class ShopItem(val id: Int, val productId: Int?, val name: String?, var marked: Boolean)
    class Member(val id: Int, val email: String, var userId: Int?, var accepted: Boolean)
    class ShopList(
        val id: Int, var name: String, val ownerId: Int,
        val items: MutableList<ShopItem> = ArrayList(), val members: MutableList<Member> = ArrayList()
    )

    val users = ArrayList<User>()
    private val tokens = HashMap<String, Int>()
    private val comments = ArrayList<Comment>()
    private val favorites = HashMap<String, LinkedHashSet<String>>()            // owner key -> "product:ID" / "article:ID"
    private val pollVotes = HashMap<Int, HashMap<String, HashMap<Int, Int>>>()   // poll -> voter -> question -> variant
    private val notifications = HashMap<String, LinkedHashMap<Int, Boolean>>()  // owner key -> type id -> enabled
    val pushTokens = HashMap<String, String>()                                   // "device:ID" / "user:ID" -> token
    private val shopLists = ArrayList<ShopList>()
    val feedbacks = ArrayList<Feedback>()
    val emails = ArrayList<SentEmail>()
    val uploads = HashMap<String, StoredFile>()
    private val googleTokens = HashSet<String>()
    private var nextUserId = 1
    private var nextCommentId = 6001
    private var nextListId = 1
    private var nextItemId = 1
    private var nextMemberId = 9001
    private var nextUpload = 1

    init {
        for (c in seed.arr("comments").objs()) {
            comments.add(
                Comment(
                    c.int("id"), c.int("article_id"), c.intOrNull("parent_id"), c.str("author_name")!!,
                    c.str("author_thumbnail") ?: defaultAvatar, c.str("date")!!, c.str("text")!!, c.intOrNull("likes") ?: 0, null
                )
            )
        }
    }

    // ---------------- routing ----------------

    private class Route(val method: String, pattern: String, val handler: (Req, List<Int>) -> JsonElement) {
        val segments = pattern.trim('/').split('/')
    }

    /** Literal routes come before the {id} routes they could be mistaken for. */
    private val routes: List<Route> = listOf(
        // auth
        Route("POST", "auth/checkEmail") { r, _ -> checkEmail(r) },
        Route("POST", "auth/login") { r, _ -> login(r) },
        Route("POST", "auth/social") { r, _ -> loginSocial(r) },
        Route("POST", "auth/registration") { r, _ -> register(r) },
        Route("POST", "auth/resetPassword") { r, _ -> resetPassword(r) },
        Route("POST", "auth/sendEmail") { r, _ -> sendEmail(r) },
        // profile
        Route("GET", "profile") { r, _ -> profileJson(requireUser(r)) },
        Route("POST", "profile") { r, _ -> updateProfile(r) },
        Route("POST", "profile/sendPushToken") { r, _ -> sendPushToken(r) },
        Route("GET", "profile/notifications") { r, _ -> notificationsJson(ownerKey(r)) },
        Route("PUT", "profile/notifications") { r, _ -> changeNotifications(r) },
        Route("GET", "infoPage") { r, _ -> infoPage(r) },
        // polls
        Route("GET", "poll") { r, _ -> pollList(r) },
        Route("GET", "poll/{id}") { r, p -> pollJson(poll(p[0]), voterKeyOrNull(r)) },
        Route("POST", "poll/{id}") { r, p -> vote(r, p[0]) },
        // stories
        Route("GET", "stories") { _, _ -> toJson(storyGroups.values.map { it.copyKeys("id", "title", "image") }) },
        Route("GET", "stories/{id}") { r, p -> storiesOf(p[0], r) },
        Route("GET", "home/stories/preview") { _, _ -> storiesPreview() },
        Route("GET", "home/stories") { r, _ -> toJson(storyGroups.values.flatMap { g -> g.arr("stories").objs().map { storyJson(it, voterKeyOrNull(r)) } }) },
        // catalogue
        Route("GET", "catalog/categories") { _, _ -> toJson(categories.map { it.copyKeys("id", "title", "icon", "thumbnail") }) },
        Route("GET", "catalog/categories/{id}/productGroups") { _, p -> productGroups(p[0]) },
        Route("GET", "catalog/categories/{id}") { _, p -> subcategoriesOf(p[0]) },
        Route("GET", "catalog/products/{id}") { r, p -> productsList(r, p[0]) },
        Route("GET", "product/{id}") { _, p -> productFull(product(p[0])) },
        Route("GET", "research/tips") { r, _ -> researchTips(r) },
        Route("GET", "research/{id}") { _, p -> researchDetailed(research(p[0])) },
        // search
        Route("GET", "search/hints") { r, _ -> searchHints(r) },
        Route("GET", "search/barcode") { r, _ -> searchBarcode(r) },
        Route("GET", "search/product") { r, _ -> searchPage(r, searchMatches(r, products.values) { it.str("title")!! }) { productLight(it) } },
        Route("GET", "search/research") { r, _ -> searchPage(r, searchMatches(r, researches.values) { it.str("title")!! }) { researchLight(it) } },
        Route("GET", "search/article") { r, _ -> searchPage(r, searchMatches(r, articlesByDate()) { it.str("title")!! }) { articleLight(it) } },
        // articles and comments
        Route("GET", "article/tips") { r, _ -> articleTips(r) },
        Route("GET", "article/news") { r, _ -> toJson(page(r, articlesByDate().filter { it.str("kind") == "news" }).map { articleLight(it) }) },
        Route("GET", "article/{id}") { r, p -> articleFull(article(p[0]), r) },
        Route("POST", "comment/article/{id}") { r, p -> commentArticle(r, p[0]) },
        Route("POST", "comment/{id}/like") { r, p -> like(r, p[0], true) },
        Route("DELETE", "comment/{id}/like") { r, p -> like(r, p[0], false) },
        Route("GET", "comment/{id}") { r, p -> replies(r, p[0]) },
        Route("POST", "comment/{id}") { r, p -> reply(r, p[0]) },
        // favourites
        Route("GET", "favorites") { r, _ -> favoritesJson(ownerKey(r)) },
        Route("POST", "favorites") { r, _ -> addFavorite(r) },
        Route("DELETE", "favorites/{id}") { r, p -> deleteFavorite(r, p[0]) },
        // recommendations
        Route("GET", "recommendations/goodProducts") { r, _ -> toJson(page(r, goodProducts(productName(r))).map { productLight(it) }) },
        Route("GET", "recommendations/badProducts") { r, _ -> toJson(page(r, badProducts(productName(r))).map { productLight(it) }) },
        Route("GET", "recommendations/articles") { r, _ -> toJson(recommendedArticles(productName(r)).map { articleLight(it) }) },
        Route("GET", "recommendations") { r, _ -> recommendations(productName(r)) },
        // ecomarkers
        Route("GET", "ecomarkers") { _, _ -> toJson(ecomarkers.values.map { it.copyKeys("id", "title", "country", "image") }) },
        Route("GET", "ecomarkers/{id}") { _, p -> ecomarker(p[0]).copyKeys("id", "title", "country", "description", "image") },
        // shopping lists
        Route("GET", "shoppingList") { r, _ -> shopListsJson(requireUser(r)) },
        Route("POST", "shoppingList") { r, _ -> createShopList(r) },
        Route("POST", "shoppingList/sync") { r, _ -> syncShopList(r) },
        Route("POST", "shoppingList/rename/{id}") { r, p -> renameShopList(r, p[0]) },
        Route("DELETE", "shoppingList/{id}") { r, p -> deleteShopList(r, p[0]) },
        Route("POST", "shoppingList/{id}/product") { r, p -> addShopProduct(r, p[0]) },
        Route("PUT", "shoppingList/{id}/product/{item}") { r, p -> markShopProduct(r, p[0], p[1]) },
        Route("DELETE", "shoppingList/{id}/product/{item}") { r, p -> deleteShopProduct(r, p[0], p[1]) },
        Route("POST", "shoppingList/{id}/user") { r, p -> inviteUser(r, p[0]) },
        Route("DELETE", "shoppingList/{id}/user/{user}") { r, p -> removeUser(r, p[0], p[1]) },
        Route("POST", "shoppingList/{id}/leave") { r, p -> leaveShopList(r, p[0]) },
        // feedback
        Route("POST", "feedback") { r, _ -> sendFeedback(r) },
    )

    fun handle(req: Req): ApiResult {
        val segments = req.path.trim('/').split('/')
        var methodMismatch = false
        for (route in routes) {
            val params = match(route.segments, segments) ?: continue
            if (route.method != req.method) {
                methodMismatch = true
                continue
            }
            return ApiResult(200, route.handler(req, params))
        }
        if (methodMismatch) throw ApiError(405, "Метод не поддерживается", "method_not_allowed")
        throw ApiError(404, "Не найдено", "not_found")
    }

    private fun match(pattern: List<String>, path: List<String>): List<Int>? {
        if (pattern.size != path.size) return null
        val params = ArrayList<Int>()
        for (i in pattern.indices) {
            val p = pattern[i]
            if (p.startsWith("{")) {
                params.add(path[i].toIntOrNull() ?: return null)
            } else if (p != path[i]) {
                return null
            }
        }
        return params
    }

    // ---------------- who is asking ----------------

    private fun userOrNull(req: Req): User? {
        val token = req.header("X-Auth-Token")?.takeIf { it.isNotBlank() } ?: return null
        val id = tokens[token] ?: return null
        return users.firstOrNull { it.id == id }
    }

    private fun requireUser(req: Req): User =
        userOrNull(req) ?: throw ApiError(401, "Требуется авторизация", "unauthorized")

    private fun deviceKeyOrNull(req: Req): String? =
        req.header("X-User-DeviceID")?.takeIf { it.isNotBlank() }?.let { "device:$it" }

    /** Signed in: the user; otherwise the device id header. */
    private fun ownerKey(req: Req): String =
        userOrNull(req)?.let { "user:${it.id}" } ?: deviceKeyOrNull(req)
        ?: throw ApiError(400, "Не передан идентификатор устройства", "device_id_required")

    private fun voterKeyOrNull(req: Req): String? = userOrNull(req)?.let { "user:${it.id}" } ?: deviceKeyOrNull(req)

    // ---------------- auth ----------------

    private val emailRegex = Regex("""^[^@\s]+@[^@\s]+\.[^@\s]+$""")

    private fun bodyEmail(body: JsonObject): String {
        val email = body.str("email")?.trim() ?: throw ApiError(400, "Укажите e-mail", "email_required")
        if (!emailRegex.matches(email)) throw ApiError(400, "Некорректный e-mail", "invalid_email")
        return email
    }

    private fun userByEmail(email: String) = users.firstOrNull { it.email.equals(email, ignoreCase = true) }

    private fun checkPassword(password: String?): String {
        if (password == null || password.length < 6) {
            throw ApiError(400, "Пароль должен содержать не менее 6 символов", "short_password")
        }
        return password
    }

    private fun checkEmail(req: Req): JsonElement {
        val email = bodyEmail(req.jsonObject())
        return jobj("is_registered" to (userByEmail(email) != null))
    }

    private fun register(req: Req): JsonElement {
        val body = req.jsonObject()
        val email = bodyEmail(body)
        val password = checkPassword(body.str("password"))
        if (userByEmail(email) != null) {
            throw ApiError(409, "Пользователь с таким e-mail уже зарегистрирован", "user_exists")
        }
        createUser(email, password, null, null)
        emails.add(SentEmail("registration", email))
        return JsonObject()
    }

    fun createUser(email: String, password: String?, username: String?, socialKey: String?): User {
        val user = User(nextUserId++, email, password, username ?: email.substringBefore('@'), null, false, socialKey)
        users.add(user)
        return user
    }

    fun issueToken(user: User): String {
        val token = UUID.randomUUID().toString()
        tokens[token] = user.id
        return token
    }

    private fun authData(user: User, req: Req): JsonElement {
        // What the guest kept on this device follows the user into the account.
        deviceKeyOrNull(req)?.let { device ->
            favorites[device]?.let { favorites.getOrPut("user:${user.id}") { LinkedHashSet() }.addAll(it) }
        }
        return jobj("access_token" to issueToken(user), "user" to profileJson(user))
    }

    private fun login(req: Req): JsonElement {
        val body = req.jsonObject()
        val email = bodyEmail(body)
        val password = body.str("password") ?: throw ApiError(400, "Введите пароль", "password_required")
        val user = userByEmail(email) ?: throw ApiError(404, "Пользователь с таким e-mail не найден", "user_not_found")
        if (user.password != password) throw ApiError(400, "Неверный пароль", "wrong_password")
        return authData(user, req)
    }

    private fun loginSocial(req: Req): JsonElement {
        val body = req.jsonObject()
        val type = body.str("social_type") ?: ""
        val token = body.str("social_token")?.takeIf { it.isNotBlank() }
            ?: throw ApiError(400, "Не передан токен соцсети", "social_token_required")
        if (type !in setOf("vk", "ok", "google", "fb")) throw ApiError(400, "Неизвестная соцсеть", "unknown_social_type")
        if (type == "google" && token !in googleTokens) throw ApiError(400, "Недействительный токен Google", "invalid_social_token")
        val key = "$type:$token"
        val user = users.firstOrNull { it.socialKey == key }
            ?: createUser("$type.user$nextUserId@social.example", null, "Пользователь $nextUserId", key)
        return authData(user, req)
    }

    private fun resetPassword(req: Req): JsonElement {
        val body = req.jsonObject()
        val email = bodyEmail(body)
        val user = userByEmail(email) ?: throw ApiError(404, "Пользователь с таким e-mail не найден", "user_not_found")
        if (body.has("password")) {
            user.password = checkPassword(body.str("password"))
            emails.add(SentEmail("password_changed", email))
        } else {
            emails.add(SentEmail("reset_password", email))
        }
        return JsonObject()
    }

    private fun sendEmail(req: Req): JsonElement {
        val email = bodyEmail(req.jsonObject())
        userByEmail(email) ?: throw ApiError(404, "Пользователь с таким e-mail не найден", "user_not_found")
        emails.add(SentEmail("confirm", email))
        return JsonObject()
    }

    /**
     * Stand-in for the Google token exchange (answered as plain JSON, not in the envelope): a code gives an
     * access token that auth/social accepts.
     */
    fun googleToken(req: Req): JsonObject {
        val form = req.parts().associate { it.name to it.text() }
        // Only the authorization_code grant is accepted here, whereas Google's token endpoint also
        // takes grant_type=refresh_token.
        if (form["grant_type"] != "authorization_code") throw ApiError(400, "unsupported_grant_type", "invalid_request")
        val code = form["code"]?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "invalid_grant", "invalid_grant")
        // Any non-blank code is accepted, and the token is built from the code itself. Google
        // instead rejects codes it did not issue with invalid_grant. Here the token then stays
        // valid for auth/social as long as this server runs, regardless of expires_in.
        val token = "stand-in-google-$code"
        googleTokens.add(token)
        return jobj("access_token" to token, "token_type" to "Bearer", "expires_in" to 3599)
    }

    // ---------------- profile ----------------

    private fun profileJson(u: User): JsonObject = jobj(
        "id" to u.id, "user_id" to u.id, "username" to u.username, "email" to u.email,
        "profile_image" to u.profileImage, "is_subscribed" to u.isSubscribed
    )

    private fun updateProfile(req: Req): JsonElement {
        val user = requireUser(req)
        val parts = req.parts()
        parts.firstOrNull { it.name == "username" }?.let {
            val name = it.text().trim()
            if (name.isEmpty()) throw ApiError(400, "Имя не может быть пустым", "empty_username")
            user.username = name
        }
        parts.firstOrNull { it.name == "profile_image" }?.let {
            val type = it.contentType ?: ""
            if (!type.startsWith("image/")) throw ApiError(400, "Файл должен быть изображением", "not_an_image")
            if (it.bytes.isEmpty()) throw ApiError(400, "Пустой файл", "empty_file")
            val ext = type.substringAfter('/').substringBefore(';').let { e -> if (e == "*" || e.isBlank()) "img" else e }
            val name = "avatar-${user.id}-${nextUpload++}.$ext"
            uploads[name] = StoredFile(type, it.bytes)
            user.profileImage = "$host/uploads/$name"
        }
        parts.firstOrNull { it.name == "is_subscribed" }?.let {
            user.isSubscribed = when (it.text().trim().trim('"')) {
                "true" -> true
                "false" -> false
                else -> throw ApiError(400, "is_subscribed должен быть true или false", "bad_parameter")
            }
        }
        return profileJson(user)
    }

    private fun sendPushToken(req: Req): JsonElement {
        val token = req.header("X-User-PT")?.takeIf { it.isNotBlank() }
            ?: throw ApiError(400, "Не передан push-токен", "push_token_required")
        val keys = listOfNotNull(deviceKeyOrNull(req), userOrNull(req)?.let { "user:${it.id}" })
        if (keys.isEmpty()) throw ApiError(400, "Не передан идентификатор устройства", "device_id_required")
        keys.forEach { pushTokens[it] = token }
        return JsonObject()
    }

    private fun notificationState(key: String): LinkedHashMap<Int, Boolean> =
        notifications.getOrPut(key) {
            LinkedHashMap<Int, Boolean>().also { m -> notificationTypes.forEach { m[it.int("id")] = it.bool("is_enabled") ?: false } }
        }

    private fun notificationsJson(key: String): JsonElement {
        val state = notificationState(key)
        return toJson(notificationTypes.map { jobj("id" to it.int("id"), "name" to it.str("name"), "is_enabled" to state[it.int("id")]) })
    }

    private fun changeNotifications(req: Req): JsonElement {
        val key = ownerKey(req)
        val changes = req.jsonArray().map { it.asJsonObject }
        val state = notificationState(key)
        for (c in changes) {
            val id = c.intOrNull("id") ?: throw ApiError(400, "Не указан id уведомления", "bad_parameter")
            if (id !in state) throw ApiError(404, "Нет такого типа уведомлений", "notification_not_found")
            state[id] = c.bool("is_enabled") ?: throw ApiError(400, "Не указано is_enabled", "bad_parameter")
        }
        return notificationsJson(key)
    }

    private fun infoPage(req: Req): JsonElement {
        val id = req.query["page_id"] ?: throw ApiError(400, "Не указан page_id", "bad_parameter")
        return (infoPages[id] ?: throw ApiError(404, "Страница не найдена", "page_not_found")).copyKeys("id", "content")
    }

    // ---------------- polls and stories ----------------

    private fun poll(id: Int) = polls[id] ?: throw ApiError(404, "Опрос не найден", "poll_not_found")

    private fun pollList(req: Req): JsonElement {
        requireUser(req)
        return toJson(page(req, polls.values.toList()).map { it.copyKeys("id", "thumbnail", "bonuses_for_completion", "title") })
    }

    private fun pollJson(poll: JsonObject, voter: String?): JsonObject {
        val votes = pollVotes[poll.int("id")] ?: HashMap()
        val mine = voter?.let { votes[it] } ?: emptyMap<Int, Int>()
        val questions = poll.arr("questions").objs().map { q ->
            val qid = q.int("id")
            val variants = q.arr("variants").objs()
            val counts = variants.associate { v ->
                val vid = v.int("id")
                vid to (v.intOrNull("votes") ?: 0) + votes.values.count { it[qid] == vid }
            }
            val total = counts.values.sum()
            jobj("id" to qid, "text" to q.str("text"), "variants" to variants.map { v ->
                val vid = v.int("id")
                jobj(
                    "id" to vid, "title" to v.str("title"),
                    "voting_percent" to if (total == 0) 0 else Math.round(counts.getValue(vid) * 100f / total),
                    "is_selected" to (mine[qid] == vid)
                )
            })
        }
        return poll.copyKeys("id", "thumbnail", "bonuses_for_completion", "title").apply { add("questions", toJson(questions)) }
    }

    private fun vote(req: Req, pollId: Int): JsonElement {
        val poll = poll(pollId)
        val voter = ownerKey(req)
        val answers = req.jsonArray().map { it.asJsonObject }
        if (answers.isEmpty()) throw ApiError(400, "Выберите ответ", "empty_answer")
        val questions = poll.arr("questions").objs()
        val chosen = HashMap<Int, Int>()
        for (a in answers) {
            val qid = a.intOrNull("question_id") ?: throw ApiError(400, "Не указан question_id", "bad_parameter")
            val vid = a.intOrNull("variant_id") ?: throw ApiError(400, "Не указан variant_id", "bad_parameter")
            val q = questions.firstOrNull { it.int("id") == qid } ?: throw ApiError(400, "В опросе нет такого вопроса", "question_not_found")
            if (q.arr("variants").objs().none { it.int("id") == vid }) throw ApiError(400, "У вопроса нет такого ответа", "variant_not_found")
            chosen[qid] = vid
        }
        pollVotes.getOrPut(pollId) { HashMap() }.getOrPut(voter) { HashMap() }.putAll(chosen)
        return pollJson(poll, voter)
    }

    private fun storyJson(s: JsonObject, voter: String?): JsonObject {
        val type = s.str("type")!!
        val content: JsonObject = when (type) {
            "poll" -> pollJson(poll(s.int("poll_id")), voter)
            "article" -> articleLight(article(s.int("article_id")))
            "research" -> researchLight(research(s.int("research_id")))
            else -> throw IllegalStateException("Unknown story type $type")
        }
        return jobj("id" to s.int("id"), "type" to type, "title" to s.str("title"), "content" to content)
    }

    private fun storiesOf(groupId: Int, req: Req): JsonElement {
        val group = storyGroups[groupId] ?: throw ApiError(404, "Истории не найдены", "stories_not_found")
        return toJson(group.arr("stories").objs().map { storyJson(it, voterKeyOrNull(req)) })
    }

    private fun storiesPreview(): JsonElement = toJson(storyGroups.values.flatMap { g ->
        g.arr("stories").objs().map { jobj("id" to it.int("id"), "type" to it.str("type"), "title" to it.str("title"), "image" to g.str("image")) }
    })

    // ---------------- catalogue ----------------

    private fun product(id: Int) = products[id] ?: throw ApiError(404, "Товар не найден", "product_not_found")
    private fun research(id: Int) = researches[id] ?: throw ApiError(404, "Исследование не найдено", "research_not_found")
    private fun article(id: Int) = articles[id] ?: throw ApiError(404, "Статья не найдена", "article_not_found")
    private fun ecomarker(id: Int) = ecomarkers[id] ?: throw ApiError(404, "Экомаркировка не найдена", "ecomarker_not_found")

    private fun groupTitle(p: JsonObject) = groups[p.int("product_group_id")]?.str("title") ?: ""
    private fun researchOfGroup(groupId: Int) = researches.values.firstOrNull { it.int("product_group_id") == groupId }

    private fun subcategoriesOf(id: Int): JsonElement {
        val category = categories.firstOrNull { it.int("id") == id }
        if (category != null) return toJson(category.arr("subcategories").objs().map { it.copyKeys("id", "title", "icon", "thumbnail") })
        if (subcategories.any { it.first.int("id") == id }) return JsonArray()
        throw ApiError(404, "Категория не найдена", "category_not_found")
    }

    private fun productGroups(categoryId: Int): JsonElement {
        val category = categories.firstOrNull { it.int("id") == categoryId }
        val (title, subIds) = if (category != null) {
            category.str("title") to category.arr("subcategories").objs().map { it.int("id") }
        } else {
            val sub = subcategories.firstOrNull { it.first.int("id") == categoryId }?.first
                ?: throw ApiError(404, "Категория не найдена", "category_not_found")
            sub.str("title") to listOf(categoryId)
        }
        val inCategory = groups.values.filter { it.int("category_id") in subIds }
        val groupProducts = { g: JsonObject -> products.values.filter { it.int("product_group_id") == g.int("id") } }
        return jobj(
            "id" to categoryId, "title" to title,
            "productGroups" to inCategory.map { g ->
                val ps = groupProducts(g)
                jobj(
                    "id" to g.int("id"), "title" to g.str("title"), "thumbnail" to g.str("thumbnail"),
                    "quality_marks" to ps.count { it.bool("has_quality_mark") == true },
                    "bad_quality_products" to ps.count { it.bool("has_bad_quality_mark") == true }
                )
            },
            "total_reviewed_products" to inCategory.sumOf { groupProducts(it).size }
        )
    }

    private fun availableSortings(group: JsonObject): List<JsonObject> =
        sortings.map { it.copyKeys("type", "value", "title") } +
            group.arr("criteria").objs().map { jobj("type" to "criteria", "value" to "criteria_${it.str("key")}", "title" to it.str("title")) }

    private fun priceOf(p: JsonObject): Int = p.str("price")?.filter { it.isDigit() }?.toIntOrNull() ?: Int.MAX_VALUE

    private fun criteriaValue(p: JsonObject, key: String): Float =
        p.arr("criteria_ratings").objs().firstOrNull { it.str("key") == key }?.float("value") ?: -1f

    /** The id is a product group id, or a research id (search results open a research's products). */
    private fun productsList(req: Req, id: Int): JsonElement {
        val group = groups[id] ?: researches[id]?.let { groups[it.int("product_group_id")] }
        ?: throw ApiError(404, "Группа товаров не найдена", "product_group_not_found")
        val groupId = group.int("id")
        var list = products.values.filter { it.int("product_group_id") == groupId }
        when (req.query["tag_filter"]) {
            "quality_mark" -> list = list.filter { it.bool("has_quality_mark") == true }
            "bad_quality" -> list = list.filter { it.bool("has_bad_quality_mark") == true }
        }
        val filterKey = Regex("""^filter\[(.+)]$""")
        for ((key, value) in req.query) {
            val filterId = filterKey.find(key)?.groupValues?.get(1) ?: continue
            val wanted = value.split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
            if (wanted.isEmpty()) continue
            list = list.filter { p -> p.opt("attributes")?.asJsonObject?.str(filterId) in wanted }
        }
        val available = availableSortings(group)
        val current = available.firstOrNull { it.str("value") == req.query["sorting"] } ?: available.first()
        val value = current.str("value")!!
        list = when {
            value == "price_asc" -> list.sortedBy { priceOf(it) }
            value == "price_desc" -> list.sortedByDescending { priceOf(it) }
            value == "title_asc" -> list.sortedBy { it.str("title")!!.lowercase() }
            value.startsWith("criteria_") -> list.sortedByDescending { criteriaValue(it, value.removePrefix("criteria_")) }
            else -> list.sortedByDescending { it.float("total_rating") ?: 0f }
        }
        return jobj(
            "research" to researchOfGroup(groupId)?.let { researchLight(it) },
            "products" to list.map { productLight(it) },
            "available_sorting" to available,
            "available_filters" to group.arr("filters"),
            "current_sorting" to current
        )
    }

    private fun productLight(p: JsonObject): JsonObject = jobj(
        "id" to p.int("id"), "title" to p.str("title"), "manufacturer" to p.str("manufacturer"),
        "total_rating" to (p.float("total_rating") ?: 0f),
        "criteria_ratings" to p.arr("criteria_ratings").objs().map { it.copyKeys("title", "value", "description") },
        "price" to p.str("price"), "thumbnail" to p.str("thumbnail"),
        "has_quality_mark" to p.bool("has_quality_mark"), "has_bad_quality_mark" to p.bool("has_bad_quality_mark"),
        "category_name" to (p.str("category_name") ?: groupTitle(p))
    )

    private fun productFull(p: JsonObject): JsonObject = productLight(p).apply {
        listOf("description", "worth", "disadvantage", "product_info", "tech_description", "product_documents", "contacts", "product_link")
            .forEach { add(it, p.get(it) ?: toJson(null)) }
        add("research", toJson(researchOfGroup(p.int("product_group_id"))?.let { researchLight(it) }))
        add("recommendations", toJson(p.arr("recommendation_ids").mapNotNull { products[it.asInt] }.map { productLight(it) }))
        add("criteria_description", toJson(null))
        add("digital_product_info", toJson(null))
    }

    private fun researchLight(r: JsonObject): JsonObject = jobj(
        "id" to r.int("id"), "title" to r.str("title"), "image" to r.str("image"), "date" to r.str("date"),
        "product_group" to (groups[r.int("product_group_id")]?.str("title"))
    )

    private fun researchDetailed(r: JsonObject): JsonObject {
        val groupId = r.int("product_group_id")
        val group = groups[groupId]
        val categoryName = subcategories.firstOrNull { it.first.int("id") == group?.intOrNull("category_id") }?.first?.str("title") ?: ""
        return researchLight(r).apply {
            add("description", r.get("description"))
            add("research_link", r.get("research_link"))
            add("tags", r.get("tags") ?: toJson(null))
            add("category_name", toJson(categoryName))
            add("content_blocks", expandBlocks(r.arr("content_blocks")))
            add("hints", r.arr("hints"))
            add("related_products", toJson(products.values.filter { it.int("product_group_id") == groupId }
                .sortedByDescending { it.float("total_rating") ?: 0f }.take(5).map { productLight(it) }))
            add("related_articles", toJson(r.arr("related_article_ids").mapNotNull { articles[it.asInt] }.map { articleLight(it) }))
            add("product_group", toJson(group?.str("title") ?: ""))
        }
    }

    /** Blocks of type related_products name product ids in the seed; the answer carries the products. */
    private fun expandBlocks(blocks: JsonArray): JsonArray = toJson(blocks.objs().map { b ->
        if (b.str("type") == "related_products" && b.get("content").isJsonArray) {
            jobj("type" to "related_products", "content" to b.arr("content").mapNotNull { products[it.asInt] }.map { productLight(it) })
        } else b
    }) as JsonArray

    // ---------------- search ----------------

    private fun <T> searchMatches(req: Req, items: Collection<T>, title: (T) -> String): List<T> {
        val words = (req.query["query"] ?: "").lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return emptyList()
        return items.filter { item -> title(item).lowercase().let { t -> words.all { t.contains(it) } } }
    }

    private fun <T> searchPage(req: Req, all: List<T>, json: (T) -> JsonObject): JsonElement =
        jobj("items" to page(req, all).map(json), "total_items" to all.size)

    private fun searchHints(req: Req): JsonElement {
        val productHits = searchMatches(req, products.values) { it.str("title")!! }
        val researchHits = searchMatches(req, researches.values) { it.str("title")!! + " " + (groups[it.int("product_group_id")]?.str("title") ?: "") }
        val articleHits = searchMatches(req, articlesByDate()) { it.str("title")!! }
        val simple = (searchMatches(req, groups.values) { it.str("title")!! }.map { it.str("title")!! } +
            productHits.map { it.str("title")!! }).distinct().take(5)
        return jobj(
            "product_hints" to productHits.take(5).map {
                jobj("id" to it.int("id"), "title" to it.str("title"), "thumbnail" to it.str("thumbnail"), "brand_name" to it.str("manufacturer"))
            },
            "research_hints" to researchHits.take(3).map {
                jobj("id" to it.int("id"), "title" to it.str("title"), "thumbnail" to it.str("image"), "brand_name" to null)
            },
            "article_hints" to articleHits.take(3).map {
                jobj("id" to it.int("id"), "title" to it.str("title"), "thumbnail" to it.str("thumbnail"), "brand_name" to null)
            },
            "simple_hints" to simple
        )
    }

    private fun searchBarcode(req: Req): JsonElement {
        val code = req.query["barcode"]?.trim()?.takeIf { it.isNotEmpty() }
            ?: throw ApiError(400, "Не указан штрих-код", "barcode_required")
        val p = products.values.firstOrNull { p -> p.arr("barcodes").any { it.asString == code } }
            ?: throw ApiError(404, "Товар со штрих-кодом $code не найден", "product_not_found")
        return productFull(p)
    }

    // ---------------- paging ----------------

    private fun <T> page(req: Req, all: List<T>): List<T> {
        val page = req.queryInt("page", 1)
        val perPage = req.queryInt("per_page", 20)
        if (page < 1) throw ApiError(400, "page должен быть не меньше 1", "bad_parameter")
        if (perPage < 1 || perPage > 100) throw ApiError(400, "per_page должен быть от 1 до 100", "bad_parameter")
        val from = (page - 1).toLong() * perPage
        if (from >= all.size) return emptyList()
        return all.subList(from.toInt(), minOf(all.size, from.toInt() + perPage))
    }

    // ---------------- articles and comments ----------------

    private fun articlesByDate(): List<JsonObject> =
        articles.values.sortedByDescending { OffsetDateTime.parse(it.str("date")!!) }

    private fun sectionJson(id: Int): JsonObject = (sections[id] ?: jobj("id" to id, "title" to "")).copyKeys("id", "title")

    private fun articleLight(a: JsonObject): JsonObject = jobj(
        "id" to a.int("id"), "title" to a.str("title"), "description" to a.str("description"),
        "section" to sectionJson(a.int("section_id")), "thumbnail" to a.str("thumbnail"), "date" to a.str("date")
    )

    private fun tips(articleList: List<JsonObject>, req: Req): JsonElement = jobj(
        "articles" to page(req, articleList).map { articleLight(it) },
        "available_sections" to articleList.map { it.int("section_id") }.distinct().sorted().map { sectionJson(it) }
    )

    private fun articleTips(req: Req): JsonElement {
        val all = articlesByDate().filter { it.str("kind") == "tip" }
        val sectionId = req.query["section_id"]?.takeIf { it.isNotEmpty() }?.let {
            it.toIntOrNull() ?: throw ApiError(400, "section_id должен быть числом", "bad_parameter")
        }
        val inSection = if (sectionId == null || sectionId <= 0) all else {
            if (sectionId !in sections) throw ApiError(404, "Раздел не найден", "section_not_found")
            all.filter { it.int("section_id") == sectionId }
        }
        return jobj(
            "articles" to page(req, inSection).map { articleLight(it) },
            "available_sections" to all.map { it.int("section_id") }.distinct().sorted().map { sectionJson(it) }
        )
    }

    private fun researchTips(req: Req): JsonElement {
        val researchId = req.query["research_id"]?.takeIf { it.isNotEmpty() }
            ?.let { it.toIntOrNull() ?: throw ApiError(400, "research_id должен быть числом", "bad_parameter") }
        val list = if (researchId == null) articlesByDate().filter { it.str("kind") == "tip" }
        else research(researchId).arr("related_article_ids").mapNotNull { articles[it.asInt] }
        return tips(list, req)
    }

    private fun topComments(articleId: Int) =
        comments.filter { it.articleId == articleId && it.parentId == null }.sortedByDescending { OffsetDateTime.parse(it.date) }

    private fun commentJson(c: Comment, viewer: User?): JsonObject = jobj(
        "id" to c.id,
        "author" to jobj("author_name" to c.authorName, "thumbnail" to c.authorThumbnail),
        "date" to c.date, "text" to c.text,
        "total_likes" to c.seedLikes + c.likedBy.size,
        "total_answers" to comments.count { it.parentId == c.id },
        "is_liked" to (viewer != null && viewer.id in c.likedBy),
        "is_on_moderation" to false
    )

    private fun articleFull(a: JsonObject, req: Req): JsonElement {
        val viewer = userOrNull(req)
        return articleLight(a).apply {
            add("content_blocks", expandBlocks(a.arr("content_blocks")))
            add("hints", a.arr("hints"))
            add("comments", toJson(page(req, topComments(a.int("id"))).map { commentJson(it, viewer) }))
            add("article_link", a.get("article_link"))
            add("total_comments", toJson(comments.count { it.articleId == a.int("id") }))
        }
    }

    private fun comment(id: Int) = comments.firstOrNull { it.id == id } ?: throw ApiError(404, "Комментарий не найден", "comment_not_found")

    private fun replies(req: Req, commentId: Int): JsonElement {
        comment(commentId)
        val viewer = userOrNull(req)
        val list = comments.filter { it.parentId == commentId }.sortedBy { OffsetDateTime.parse(it.date) }
        return toJson(page(req, list).map { commentJson(it, viewer) })
    }

    private fun newComment(req: Req, articleId: Int, parentId: Int?): JsonElement {
        val user = requireUser(req)
        val text = req.jsonObject().str("comment")?.trim() ?: ""
        if (text.isEmpty()) throw ApiError(400, "Комментарий не может быть пустым", "empty_comment")
        if (text.length > 2000) throw ApiError(400, "Комментарий слишком длинный", "comment_too_long")
        val now = OffsetDateTime.now(ZoneOffset.ofHours(3)).truncatedTo(ChronoUnit.SECONDS)
        val c = Comment(
            nextCommentId++, articleId, parentId, user.username ?: user.email, user.profileImage ?: defaultAvatar,
            now.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME), text, 0, user.id
        )
        comments.add(c)
        return commentJson(c, user)
    }

    private fun commentArticle(req: Req, articleId: Int): JsonElement {
        article(articleId)
        return newComment(req, articleId, null)
    }

    private fun reply(req: Req, commentId: Int): JsonElement {
        val parent = comment(commentId)
        return newComment(req, parent.articleId, parent.id)
    }

    private fun like(req: Req, commentId: Int, liked: Boolean): JsonElement {
        val user = requireUser(req)
        val c = comment(commentId)
        if (liked) c.likedBy.add(user.id) else c.likedBy.remove(user.id)
        return commentJson(c, user)
    }

    // ---------------- favourites ----------------

    private fun favoritesJson(key: String): JsonElement {
        val set = favorites[key] ?: LinkedHashSet()
        return jobj(
            "products" to set.filter { it.startsWith("product:") }.mapNotNull { products[it.substringAfter(':').toInt()] }.map { productLight(it) },
            "articles" to set.filter { it.startsWith("article:") }.mapNotNull { articles[it.substringAfter(':').toInt()] }.map { articleLight(it) }
        )
    }

    private fun addFavorite(req: Req): JsonElement {
        val key = ownerKey(req)
        val body = req.jsonObject()
        val id = body.intOrNull("id") ?: throw ApiError(400, "Не указан id", "bad_parameter")
        when (body.str("type")) {
            "product" -> product(id)
            "article" -> article(id)
            else -> throw ApiError(400, "Неизвестный тип избранного", "bad_parameter")
        }
        favorites.getOrPut(key) { LinkedHashSet() }.add("${body.str("type")}:$id")
        return favoritesJson(key)
    }

    /** The app passes the product or article id. */
    private fun deleteFavorite(req: Req, id: Int): JsonElement {
        val key = ownerKey(req)
        val set = favorites[key]
        val removed = set != null && (set.remove("product:$id") or set.remove("article:$id"))
        if (!removed) throw ApiError(404, "Этого нет в избранном", "favorite_not_found")
        return favoritesJson(key)
    }

    // ---------------- recommendations ----------------

    private fun productName(req: Req): String =
        req.query["product"]?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, "Не указан товар", "bad_parameter")

    private fun matchesName(p: JsonObject, name: String): Boolean {
        val n = name.lowercase()
        val category = (p.str("category_name") ?: groupTitle(p)).lowercase()
        return p.str("title")!!.lowercase().contains(n) || category.contains(n) || (category.isNotEmpty() && n.contains(category))
    }

    private fun goodProducts(name: String) = products.values
        .filter { matchesName(it, name) && it.bool("has_quality_mark") == true }.sortedByDescending { it.float("total_rating") ?: 0f }

    private fun badProducts(name: String) = products.values
        .filter { matchesName(it, name) && it.bool("has_bad_quality_mark") == true }.sortedBy { it.float("total_rating") ?: 0f }

    private fun recommendedArticles(name: String): List<JsonObject> {
        val n = name.lowercase()
        return articlesByDate().filter { a ->
            a.str("title")!!.lowercase().contains(n) || a.arr("tags").any { t -> t.asString.lowercase().let { n.contains(it) || it.contains(n) } }
        }
    }

    private fun recommendations(name: String): JsonElement = jobj(
        "good_quality_products" to goodProducts(name).take(10).map { productLight(it) },
        "bad_quality_products" to badProducts(name).take(10).map { productLight(it) },
        "articles" to recommendedArticles(name).take(10).map { articleLight(it) }
    )

    private fun hasRecommendations(name: String) =
        goodProducts(name).isNotEmpty() || badProducts(name).isNotEmpty() || recommendedArticles(name).isNotEmpty()

    // ---------------- shopping lists ----------------

    private fun isMember(list: ShopList, user: User) = list.members.any { it.userId == user.id }

    private fun visibleLists(user: User): List<ShopList> {
        // An invitation sent to an e-mail before its owner registered joins up with the account here.
        shopLists.forEach { l -> l.members.filter { it.email.equals(user.email, ignoreCase = true) }.forEach { it.userId = user.id } }
        return shopLists.filter { it.ownerId == user.id || isMember(it, user) }
    }

    private fun shopListsJson(user: User): JsonElement {
        val lists = visibleLists(user)
        lists.forEach { l -> l.members.filter { it.userId == user.id }.forEach { it.accepted = true } }
        return toJson(lists.map { l ->
            val catalog = l.items.filter { it.productId != null }
            jobj(
                "id" to l.id, "name" to l.name,
                "categories" to catalog.groupBy { (products[it.productId]?.let { p -> p.str("category_name") ?: groupTitle(p) }) ?: "" }
                    .map { (category, items) ->
                        jobj("name" to category, "products" to items.mapNotNull { item ->
                            val p = products[item.productId] ?: return@mapNotNull null
                            jobj(
                                "id" to item.id, "is_marked" to item.marked,
                                "has_recommendations" to hasRecommendations(p.str("category_name") ?: groupTitle(p)),
                                "product" to productLight(p)
                            )
                        })
                    },
                "custom_products" to l.items.filter { it.productId == null }.map {
                    jobj("id" to it.id, "name" to it.name, "is_marked" to it.marked, "has_recommendations" to hasRecommendations(it.name!!))
                },
                "users" to l.members.map { jobj("id" to it.id, "email" to it.email, "invitation_is_accepted" to it.accepted) },
                "user_role" to if (l.ownerId == user.id) "owner" else "guest"
            )
        })
    }

    private fun shopList(user: User, id: Int): ShopList =
        visibleLists(user).firstOrNull { it.id == id } ?: throw ApiError(404, "Список не найден", "shopping_list_not_found")

    private fun ownedShopList(user: User, id: Int): ShopList = shopList(user, id).also {
        if (it.ownerId != user.id) throw ApiError(403, "Это может сделать только владелец списка", "not_owner")
    }

    private fun bodyName(req: Req): String =
        req.jsonObject().str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, "Введите название списка", "empty_name")

    private fun createShopList(req: Req): JsonElement {
        val user = requireUser(req)
        shopLists.add(ShopList(nextListId++, bodyName(req), user.id))
        return shopListsJson(user)
    }

    private fun renameShopList(req: Req, id: Int): JsonElement {
        val user = requireUser(req)
        val list = ownedShopList(user, id)
        list.name = bodyName(req)
        return shopListsJson(user)
    }

    private fun deleteShopList(req: Req, id: Int): JsonElement {
        val user = requireUser(req)
        shopLists.remove(ownedShopList(user, id))
        return shopListsJson(user)
    }

    private fun addShopProduct(req: Req, id: Int): JsonElement {
        val user = requireUser(req)
        val list = shopList(user, id)
        val body = req.jsonObject()
        when (body.str("type")) {
            "catalog" -> {
                val productId = body.intOrNull("id") ?: throw ApiError(400, "Не указан id товара", "bad_parameter")
                product(productId)
                if (list.items.none { it.productId == productId }) list.items.add(ShopItem(nextItemId++, productId, null, false))
            }
            "custom" -> {
                val name = body.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, "Введите название товара", "empty_name")
                list.items.add(ShopItem(nextItemId++, null, name, false))
            }
            else -> throw ApiError(400, "Неизвестный тип товара", "bad_parameter")
        }
        return shopListsJson(user)
    }

    private fun shopItem(list: ShopList, itemId: Int) =
        list.items.firstOrNull { it.id == itemId } ?: throw ApiError(404, "Товар не найден в списке", "item_not_found")

    private fun markShopProduct(req: Req, id: Int, itemId: Int): JsonElement {
        val user = requireUser(req)
        val item = shopItem(shopList(user, id), itemId)
        item.marked = req.jsonObject().bool("is_marked") ?: throw ApiError(400, "Не указано is_marked", "bad_parameter")
        return shopListsJson(user)
    }

    private fun deleteShopProduct(req: Req, id: Int, itemId: Int): JsonElement {
        val user = requireUser(req)
        val list = shopList(user, id)
        list.items.remove(shopItem(list, itemId))
        return shopListsJson(user)
    }

    /** Merges one posted (offline) list into the user's list of the same name, or creates it. */
    private fun syncShopList(req: Req): JsonElement {
        val user = requireUser(req)
        val body = req.jsonObject()
        val name = body.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: "Список покупок"
        val list = shopLists.firstOrNull { it.ownerId == user.id && it.name.equals(name, ignoreCase = true) }
            ?: ShopList(nextListId++, name, user.id).also { shopLists.add(it) }
        for (p in body.arr("products").objs()) {
            val productId = p.intOrNull("product_id") ?: continue
            if (productId !in products) continue
            val marked = p.bool("is_marked") ?: false
            val existing = list.items.firstOrNull { it.productId == productId }
            if (existing != null) existing.marked = marked else list.items.add(ShopItem(nextItemId++, productId, null, marked))
        }
        for (c in body.arr("custom_products").objs()) {
            val itemName = c.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: continue
            val marked = c.bool("is_marked") ?: false
            val existing = list.items.firstOrNull { it.productId == null && it.name.equals(itemName, ignoreCase = true) }
            if (existing != null) existing.marked = marked else list.items.add(ShopItem(nextItemId++, null, itemName, marked))
        }
        return shopListsJson(user)
    }

    private fun inviteUser(req: Req, id: Int): JsonElement {
        val user = requireUser(req)
        val list = ownedShopList(user, id)
        val email = bodyEmail(req.jsonObject())
        if (email.equals(user.email, ignoreCase = true)) throw ApiError(400, "Нельзя пригласить себя", "invite_self")
        if (list.members.any { it.email.equals(email, ignoreCase = true) }) {
            throw ApiError(409, "Этот пользователь уже приглашён", "already_invited")
        }
        list.members.add(Member(nextMemberId++, email, userByEmail(email)?.id, false))
        return shopListsJson(user)
    }

    /** The id is the one sent in "users" (or the invited account's id). */
    private fun removeUser(req: Req, id: Int, memberId: Int): JsonElement {
        val user = requireUser(req)
        val list = ownedShopList(user, id)
        val member = list.members.firstOrNull { it.id == memberId } ?: list.members.firstOrNull { it.userId == memberId }
        ?: throw ApiError(404, "Пользователь не найден в списке", "member_not_found")
        list.members.remove(member)
        return shopListsJson(user)
    }

    private fun leaveShopList(req: Req, id: Int): JsonElement {
        val user = requireUser(req)
        val list = shopList(user, id)
        if (list.ownerId == user.id) throw ApiError(400, "Владелец не может покинуть свой список", "owner_cannot_leave")
        list.members.removeAll { it.userId == user.id }
        return shopListsJson(user)
    }

    // ---------------- feedback ----------------

    private fun sendFeedback(req: Req): JsonElement {
        val parts = req.parts()
        val text = { name: String -> parts.firstOrNull { it.name == name && it.fileName == null }?.text()?.trim() }
        val type = text("type")
        if (type != "expert" && type != "research") throw ApiError(400, "Неизвестный тип обращения", "bad_feedback_type")
        val body = text("text")?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, "Введите текст обращения", "empty_text")
        val email = text("email")?.takeIf { it.isNotEmpty() }
        if (email != null && !emailRegex.matches(email)) throw ApiError(400, "Некорректный e-mail", "invalid_email")
        val file = parts.firstOrNull { it.name == "file" }
        if (file != null && file.bytes.size > 10 * 1024 * 1024) throw ApiError(400, "Файл больше 10 МБ", "file_too_large")
        feedbacks.add(Feedback(text("name"), email, type, body, file?.fileName, file?.contentType, file?.bytes?.size ?: 0))
        return JsonObject()
    }
}
