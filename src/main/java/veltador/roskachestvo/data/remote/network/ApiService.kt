/*
 * Declares the REST API as a Retrofit interface. Each method pairs an HTTP verb and a path
 * relative to BASE_URL with a Single<Response<ApiResponse<…>>>, and its parameter annotations
 * place each argument in a path segment, query string, header, body or multipart part. The Single
 * is cold, so the request is sent on subscription and sent again for every new subscriber. Because
 * Response is kept, HTTP error statuses arrive as a normal emission the caller must inspect, while
 * network or conversion failures end the Single with an error.
 */
package veltador.roskachestvo.data.remote.network

import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import veltador.roskachestvo.model.network.ApiResponse
import veltador.roskachestvo.model.network.requests.AddToFavoritesBody
import veltador.roskachestvo.model.network.requests.CommentReplyBody
import veltador.roskachestvo.model.network.requests.EmailBody
import veltador.roskachestvo.model.network.requests.LoginSocialBody
import veltador.roskachestvo.model.network.requests.PollAnswerModel
import veltador.roskachestvo.model.network.requests.shoplist.AddProductToShopListRequest
import veltador.roskachestvo.model.network.requests.shoplist.AddShopListRequest
import veltador.roskachestvo.model.network.requests.shoplist.ChangeProductMarkStateRequest
import veltador.roskachestvo.model.network.requests.shoplist.RenameShopListRequest
import veltador.roskachestvo.model.network.requests.shoplist.SyncShopListRequest
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.CategoryNetworkModel
import veltador.roskachestvo.model.network.responses.CheckEmailModel
import veltador.roskachestvo.model.network.responses.EcomarkerCardModel
import veltador.roskachestvo.model.network.responses.EcomarkersModel
import veltador.roskachestvo.model.network.responses.FavoritesListModel
import veltador.roskachestvo.model.network.responses.InfoPageModel
import veltador.roskachestvo.model.network.responses.PollLightModel
import veltador.roskachestvo.model.network.responses.PollModel
import veltador.roskachestvo.model.network.responses.ProductGroupListModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ProductModel
import veltador.roskachestvo.model.network.responses.ProductRecommendationsListModel
import veltador.roskachestvo.model.network.responses.ProductsListNetworkModel
import veltador.roskachestvo.model.network.responses.ProfileModel
import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.model.network.responses.SearchHintsModel
import veltador.roskachestvo.model.network.responses.SearchResponse
import veltador.roskachestvo.model.network.responses.StoryGroupModel
import veltador.roskachestvo.model.network.responses.StoryLightModel
import veltador.roskachestvo.model.network.responses.StoryModel
import veltador.roskachestvo.model.network.responses.TipsResponse
import veltador.roskachestvo.model.network.responses.article.ArticleModel
import veltador.roskachestvo.model.network.responses.article.CommentModel
import veltador.roskachestvo.model.network.responses.research.DetailedResearchModel

/**
 * Описание клиента API: [ApiService].
 */
interface ApiService {
    companion object {
        /**
         * Endpoint paths have no leading slash, so each is appended after this base's trailing
         * version segment: "poll" resolves to the base followed by poll. A path written as "/poll"
         * would instead resolve against the host root.
         */
        const val BASE_URL = "https://quality-api.example/rest/1/"
        /**
         * Default per_page for the paged endpoints that declare it, so an omitted argument sends
         * page=1&per_page=20.
         */
        const val ITEMS_PER_PAGE = 20
        const val VISIBLE_THRESHOLD = 10
    }

    /**
     * All shopping-list calls, this invite included, answer with the same ShoppingResponse type,
     * so one result handler can serve them all. The id fills {shoppingListID}: 7 gives
     * shoppingList/7/user.
     */
    @POST("shoppingList/{shoppingListID}/user")
    fun inviteUserToShoppingList(
        @Path("shoppingListID") shoppingListId: Int, @Body request: EmailBody
    ): Single<Response<ShoppingResponse>>

    @POST("shoppingList/{shoppingListID}/leave")
    fun leaveShoppingList(
        @Path("shoppingListID") shoppingListId: Int
    ): Single<Response<ShoppingResponse>>

    /**
     * Both ids go into the path and there is no body: list 7 and user 3 give
     * shoppingList/7/user/3.
     */
    @DELETE("shoppingList/{shoppingListID}/user/{userID}")
    fun deleteUser(
        @Path("shoppingListID") shoppingListId: Int, @Path("userID") userId: Int
    ): Single<Response<ShoppingResponse>>

    @DELETE("shoppingList/{shoppingListID}")
    fun deleteShoppingList(
        @Path("shoppingListID") shoppingListId: Int
    ): Single<Response<ShoppingResponse>>

    /**
     * The id is nullable in the signature, but Retrofit needs a value to fill a path segment.
     * Callers must pass a real id here and in the product calls below.
     */
    @POST("shoppingList/rename/{shoppingListID}")
    fun renameShoppingList(
        @Path("shoppingListID") shoppingListId: Int?, @Body request: RenameShopListRequest
    ): Single<Response<ShoppingResponse>>

    @POST("shoppingList")
    fun createShoppingList(
        @Body request: AddShopListRequest
    ): Single<Response<ShoppingResponse>>

    /**
     * Uses the same product path as the DELETE below, with PUT and a body holding the mark state:
     * list 7 and product 12 give shoppingList/7/product/12.
     */
    @PUT("shoppingList/{shoppingListID}/product/{productId}")
    fun changeProductCheckStateInShoppingList(
        @Path("shoppingListID") shoppingListId: Int?, @Path("productId") productId: Int?, @Body request: ChangeProductMarkStateRequest
    ): Single<Response<ShoppingResponse>>

    @DELETE("shoppingList/{shoppingListID}/product/{productId}")
    fun deleteProductFromShoppingList(
        @Path("shoppingListID") shoppingListId: Int?, @Path("productId") productId: Int?
    ): Single<Response<ShoppingResponse>>

    @POST("shoppingList/{shoppingListID}/product")
    fun addProductToShoppingList(
        @Path("shoppingListID") shoppingListId: Int?, @Body request: AddProductToShopListRequest
    ): Single<Response<ShoppingResponse>>

    /**
     * Sends a SyncShopListRequest as the body and gets back the same ShoppingResponse type as the
     * other list calls.
     */
    @POST("shoppingList/sync")
    fun syncShoppingList(
        @Body request: SyncShopListRequest
    ): Single<Response<ShoppingResponse>>

    @GET("poll/{pollId}")
    fun getPollById(
        @Path("pollId") pollId: Int
    ): Single<Response<ApiResponse<PollModel>>>

    /**
     * Uses the same path as getPollById, but with POST. The answer list is serialized by the
     * configured converter as the request body.
     */
    @POST("poll/{pollId}")
    fun voteInPoll(
        @Path("pollId") pollId: Int, @Body body: List<PollAnswerModel>
    ): Single<Response<ApiResponse<PollModel>>>

    /**
     * The auth token is passed in the X-Auth-Token header, as in getProfile. No other call here
     * takes a header parameter for it.
     */
    @GET("poll")
    fun getPolls(
        @Header("X-Auth-Token") token: String,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = ITEMS_PER_PAGE,
    ): Single<Response<ApiResponse<List<PollLightModel>>>>

    @GET("profile/notifications")
    fun getNotifications(): Single<Response<SubscriptionsResponse>>

    /**
     * Sends the changed subscription entries as the body and gets the same SubscriptionsResponse
     * type that getNotifications returns.
     */
    @PUT("profile/notifications")
    fun changeNotifications(
        @Body notifications: List<ChangeSubscribeScheme>
    ): Single<Response<SubscriptionsResponse>>

    @POST("auth/checkEmail")
    fun checkEmail(@Body body: EmailScheme): Single<Response<ApiResponse<CheckEmailModel>>>

    /**
     * login, resetPassword and register all post the same LoginScheme body. Only login and
     * loginSocial return AuthResponse; the others return an ApiResponse with Unit data.
     */
    @POST("auth/login")
    fun login(@Body body: LoginScheme): Single<Response<AuthResponse>>

    @POST("auth/social")
    fun loginSocial(@Body body: LoginSocialBody): Single<Response<AuthResponse>>

    @POST("auth/resetPassword")
    fun resetPassword(@Body body: LoginScheme): Single<Response<ApiResponse<Unit>>>

    @POST("auth/registration")
    fun register(@Body body: LoginScheme): Single<Response<ApiResponse<Unit>>>

    @POST("auth/sendEmail")
    fun sendEmail(@Body body: EmailScheme): Single<Response<ApiResponse<Unit>>>

    @GET("infoPage")
    fun getInfoPage(
        @Query("page_id") pageId: String
    ): Single<Response<ApiResponse<InfoPageModel>>>

    @GET("profile")
    fun getProfile(
        @Header("X-Auth-Token") token: String
    ): Single<Response<ApiResponse<ProfileModel>>>

    @Multipart
    @POST("profile")
    fun updateProfile(
        @Part("username") username: RequestBody? = null, @Part photo: MultipartBody.Part? = null, @Part(value = "is_subscribed") isSubscribed: Boolean? = null
    ): Single<Response<ApiResponse<ProfileModel>>>

    /**
     * The push token is passed in the X-User-PT header, and the request has no body.
     */
    @POST("profile/sendPushToken")
    fun sendPushToken(
        @Header("X-User-PT") pushToken: String
    ): Single<Response<ApiResponse<Unit>>>

    @GET("home/stories/preview")
    fun getStoriesPreview(): Single<Response<ApiResponse<List<StoryLightModel>>>>

    @GET("home/stories")
    fun getStories(): Single<Response<ApiResponse<List<StoryModel>>>>

    @GET("stories/{groupId}")
    fun getStoryGroup(
        @Path("groupId") groupId: Int
    ): Single<Response<ApiResponse<List<StoryModel>>>>

    @GET("stories")
    fun getStoryGroups(): Single<Response<ApiResponse<List<StoryGroupModel>>>>

    @GET("research/{researchId}")
    fun getResearch(
        @Path("researchId") id: Int
    ): Single<Response<ApiResponse<DetailedResearchModel>>>

    @GET("search/hints")
    fun getSearchHints(
        @Query("query") query: String
    ): Single<Response<ApiResponse<SearchHintsModel>>>

    @GET("search/barcode")
    fun searchBarcode(
        @Query("barcode") barcode: String
    ): Single<Response<ApiResponse<ProductModel>>>

    /**
     * The three search calls share page, per_page and query parameters and differ only in path and
     * in the item type inside SearchResponse. Here page and per_page have no defaults, so callers
     * must pass both.
     */
    @GET("search/product")
    fun searchProducts(
        @Query("page") page: Int, @Query("per_page") perPage: Int, @Query("query") query: String
    ): Single<Response<ApiResponse<SearchResponse<ProductLightModel>>>>

    @GET("search/article")
    fun searchArticles(
        @Query("page") page: Int, @Query("per_page") perPage: Int, @Query("query") query: String
    ): Single<Response<ApiResponse<SearchResponse<ArticleLightModel>>>>

    @GET("search/research")
    fun searchResearches(
        @Query("page") page: Int, @Query("per_page") perPage: Int, @Query("query") query: String
    ): Single<Response<ApiResponse<SearchResponse<ResearchLightModel>>>>

    @GET("product/{productId}")
    fun getProductCard(
        @Path("productId") productId: Int
    ): Single<Response<ApiResponse<ProductModel>>>

    /**
     * This name is overloaded. With only productName, the GET hits recommendations; adding page
     * selects the overload below (per_page has a default) and hits recommendations/goodProducts.
     */
    @GET("recommendations")
    fun getRecommendations(
        @Query(value = "product") productName: String
    ): Single<Response<ApiResponse<ProductRecommendationsListModel>>>

    @GET("recommendations/goodProducts")
    fun getRecommendations(
        @Query(value = "product") productName: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int = ITEMS_PER_PAGE,
    ): Single<Response<ApiResponse<List<ProductLightModel>>>>

    @GET("recommendations/badProducts")
    fun getBadProducts(
        @Query(value = "product") productName: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int = ITEMS_PER_PAGE,
    ): Single<Response<ApiResponse<List<ProductLightModel>>>>

    @GET("recommendations/articles")
    fun getArticleRecommendations(
        @Query(value = "product") productName: String
    ): Single<Response<ApiResponse<List<ArticleLightModel>>>>

    @GET("catalog/categories")
    fun getCategories(
    ): Single<Response<ApiResponse<List<CategoryNetworkModel>>>>

    @GET("catalog/categories/{categoryId}")
    fun getSubcategories(
        @Path("categoryId") categoryId: Int
    ): Single<Response<ApiResponse<List<CategoryNetworkModel>>>>

    @GET("catalog/categories/{categoryId}/productGroups")
    fun getProductGroups(
        @Path("categoryId") categoryId: Int
    ): Single<Response<ApiResponse<ProductGroupListModel>>>

    /**
     * With encoded = true, filter keys and values are sent exactly as given, so callers must
     * percent-encode them. The empty default adds no query; pass an empty map rather than null,
     * because Retrofit refuses a null query map.
     */
    @GET("catalog/products/{productGroupId}")
    fun getProducts(
        @Path("productGroupId") productGroupId: Int, @QueryMap(encoded = true) filters: HashMap<String, String>? = HashMap()
    ): Single<Response<ApiResponse<ProductsListNetworkModel>>>

    @GET("ecomarkers/")
    fun getEcomarkers(
    ): Single<Response<ApiResponse<List<EcomarkersModel>>>>

    @GET("ecomarkers/{ecomarkerId}/")
    fun getEcomarkerById(
        @Path("ecomarkerId") ecomarkerId: Int
    ): Single<Response<ApiResponse<EcomarkerCardModel>>>

    @GET("favorites")
    fun getFavorites(): Single<Response<ApiResponse<FavoritesListModel>>>

    /**
     * getFavorites, addToFavorite and deleteFromFavorites all return FavoritesListModel, so one
     * handler can read any of their results.
     */
    @POST("favorites")
    fun addToFavorite(
        @Body body: AddToFavoritesBody
    ): Single<Response<ApiResponse<FavoritesListModel>>>

    @DELETE("favorites/{favoriteId}")
    fun deleteFromFavorites(
        @Path("favoriteId") favoriteId: Int
    ): Single<Response<ApiResponse<FavoritesListModel>>>

    @GET("shoppingList")
    fun loadShoppingList(): Single<Response<ShoppingResponse>>

    /**
     * Retrofit leaves a null query value out of the URL. With the default null research_id, the
     * request carries only page and per_page; getTips treats section_id the same way.
     */
    @GET("research/tips")
    fun getResearchTips(
        @Query("research_id") researchId: Int? = null,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = ITEMS_PER_PAGE,
    ): Single<Response<ApiResponse<TipsResponse>>>

    @GET("article/tips")
    fun getTips(
        @Query("section_id") sectionId: Int? = null,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = ITEMS_PER_PAGE,
    ): Single<Response<ApiResponse<TipsResponse>>>

    @GET("article/news")
    fun getNews(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = ITEMS_PER_PAGE,
    ): Single<Response<ApiResponse<List<ArticleLightModel>>>>

    @GET("article/{articleId}")
    fun getArticle(
        @Path("articleId") articleId: Int,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = ITEMS_PER_PAGE
    ): Single<Response<ApiResponse<ArticleModel>>>

    @GET("comment/{commentId}")
    fun getCommentReplies(
        @Path("commentId") commentId: Int,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = ITEMS_PER_PAGE
    ): Single<Response<ApiResponse<List<CommentModel>>>>

    /**
     * Like and unlike share the path comment/{commentId}/like and differ only by verb: POST here,
     * DELETE below. Both return a CommentModel.
     */
    @POST("comment/{commentId}/like")
    fun likeComment(
        @Path("commentId") commentId: Int
    ): Single<Response<ApiResponse<CommentModel>>>

    @DELETE("comment/{commentId}/like")
    fun dislikeComment(
        @Path("commentId") commentId: Int
    ): Single<Response<ApiResponse<CommentModel>>>

    /**
     * This posts to comment/{commentId}, while replyOnArticle posts to
     * comment/article/{articleId}. Both send the same CommentReplyBody.
     */
    @POST("comment/{commentId}")
    fun replyOnComment(
        @Path("commentId") commentId: Int,
        @Body body: CommentReplyBody
    ): Single<Response<ApiResponse<CommentModel>>>

    @POST("comment/article/{articleId}")
    fun replyOnArticle(
        @Path("articleId") articleId: Int,
        @Body body: CommentReplyBody
    ): Single<Response<ApiResponse<CommentModel>>>

    /**
     * Every part is optional, and a null part is left out of the multipart body, so feedback can
     * be sent with or without a file. Callers must wrap the text fields as RequestBody themselves.
     */
    @Multipart
    @POST("feedback")
    fun sendFeedback(
        @Part("name") name: RequestBody? = null,
        @Part("email") email: RequestBody? = null,
        @Part("type") type: RequestBody? = null,
        @Part("text") text: RequestBody? = null,
        @Part file: MultipartBody.Part? = null
    ): Single<Response<ApiResponse<Unit>>>
}
