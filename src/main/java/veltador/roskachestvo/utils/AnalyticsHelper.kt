package veltador.roskachestvo.utils

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import veltador.roskachestvo.App
import veltador.roskachestvo.model.network.responses.ProductModel

/**
 * A process-wide singleton. Every method builds a fresh Bundle per call and keeps no state of its
 * own, so calls can be made from any screen without setup beyond App.firebaseAnalytics.
 */
object AnalyticsHelper {

    /**
     * Read once, when this object is first touched, and kept for the life of the process.
     * App.firebaseAnalytics must already be set by then, because a later reassignment in App is
     * not seen here.
     */
    private val firebaseAnalytics: FirebaseAnalytics = App.firebaseAnalytics

    //Если нажали "Искать" в строке поиска
    fun sendOpenSearchEvent() {
        // A null bundle logs the event with no custom parameters. Events like this one are counted
        // only by name and time.
        firebaseAnalytics.logEvent("openSearch", null)
    }

    //Если закрыли сканирование штрихкода
    fun sendCloseBarcodeEvent() {
        firebaseAnalytics.logEvent("closeBarcode", null)
    }

    //Если инициировали сканирование штрихкода
    fun sendOpenBarcodeEvent() {
        firebaseAnalytics.logEvent("openBarcode", null)
    }

    //Если пользователь зашел в профиль
    fun sendOpenProfileEvent() {
        firebaseAnalytics.logEvent("openProfile", null)
    }

    //Если вошел в историю
    fun sendOpenStoryEvent(storyId: Int) {
        val bundle = Bundle()
        bundle.putInt("id_story", storyId)
        // The story id goes under "id_story" here and in answerStory, but under "storyId" in
        // storyViewed. Reports joining these events must match each key exactly as written.
        firebaseAnalytics.logEvent("openStory", bundle)
    }

    //Если ответил на опрос
    fun sendAnswerStoryEvent(storyId: Int, answerId: Int) {
        val bundle = Bundle()
        bundle.putInt("id_story", storyId)
        bundle.putInt("id_answer", answerId)
        firebaseAnalytics.logEvent("answerStory", bundle)
    }

    //Если добавил статью из истории в избранное
    fun sendAddArticleToFavStoryEvent(storyId: Int, articleId: Int) {
        val bundle = Bundle()
        // The keys for this event and openStoryArticle contain a space ("id story", "id article").
        // Analytics queries must use the same spelling, so renaming a key splits the data into old
        // and new series.
        bundle.putInt("id story", storyId)
        bundle.putInt("id article", articleId)
        firebaseAnalytics.logEvent("favoriteStoryArticle", bundle)
    }

    //Если открыл статью из истории
    fun sendOpenArticleStoryEvent(storyId: Int, articleId: Int) {
        val bundle = Bundle()
        bundle.putInt("id story", storyId)
        bundle.putInt("id article", articleId)
        firebaseAnalytics.logEvent("openStoryArticle", bundle)
    }

    //Если перешел в категорию с главного экрана
    fun sendOpenCategoryEvent(categoryId: Int) {
        val bundle = Bundle()
        // Main-screen navigation events use spaced keys ("id category", "id subcategory", "id
        // research"). Search and detail events use camel-case keys such as "researchId" instead.
        bundle.putInt("id category", categoryId)
        firebaseAnalytics.logEvent("openCategory", bundle)
    }

    //Если перешел в подкатегорию с главного экрана
    fun sendOpenSubcategoryEvent(subcategoryId: Int) {
        val bundle = Bundle()
        bundle.putInt("id subcategory", subcategoryId)
        firebaseAnalytics.logEvent("openSubcategory", bundle)
    }

    //Если перешел в список товаров с главного экрана
    fun sendOpenProductListEvent(researchId: Int) {
        val bundle = Bundle()
        bundle.putInt("id research", researchId)
        firebaseAnalytics.logEvent("openProductList", bundle)
    }

    //Если пользователь выбрал вкладку "Избранное" в нижнем меню
    fun sendOpenFavoriteEvent() {
        firebaseAnalytics.logEvent("openFavorite", null)
    }

    //Если пользователь выбрал вкладку "Главная" в нижнем меню
    fun sendOpenMainEvent() {
        firebaseAnalytics.logEvent("openMain", null)
    }

    //Если пользователь выбрал из списка последних запросов
    fun sendSearchLastQueryEvent(query: String) {
        val bundle = Bundle()
        // The raw query text is sent as typed. The same "query" key is shared by searchQueryLast,
        // searchQuery, searchQuerySend and searchQueryHint, so they can be compared side by side.
        bundle.putString("query", query)
        firebaseAnalytics.logEvent("searchQueryLast", bundle)
    }

    //Если пользователь закрыл форму поиска
    fun sendCloseSearchEvent() {
        firebaseAnalytics.logEvent("closeSearch", null)
    }

    //Пользователь ввел поисковый запрос
    fun sendSearchQueryEvent(query: String) {
        val bundle = Bundle()
        bundle.putString("query", query)
        firebaseAnalytics.logEvent("searchQuery", bundle)
    }

    //Если пользователь нажал кнопку поиска на клавиатуре
    fun sendSearchQuerySendEvent(query: String) {
        val bundle = Bundle()
        bundle.putString("query", query)
        firebaseAnalytics.logEvent("searchQuerySend", bundle)
    }

    //Если показаны подсказки
    fun sendSearchQueryHintEvent(query: String) {
        val bundle = Bundle()
        bundle.putString("query", query)
        firebaseAnalytics.logEvent("searchQueryHint", bundle)
    }

    //Пользователь выбрал из списка товаров
    fun sendSearchQueryProductEvent() {
        firebaseAnalytics.logEvent("searchQueryProduct", null)
    }

    //Пользователь выбрал из списка исследований
    fun sendSearchQueryResearchEvent() {
        firebaseAnalytics.logEvent("searchQueryResearch", null)
    }

    //Пользователь выбрал из списка статей
    fun sendSearchQueryArticlesEvent() {
        firebaseAnalytics.logEvent("searchQueryArticles", null)
    }

    //Пользователь начал поиск с подсказки
    fun sendSearchQueryHintSendEvent() {
        firebaseAnalytics.logEvent("searchQueryHintSend", null)
    }

    //Пользователь нажал на товар для просмотра
    fun sendOpenProductEvent(productId: Int) {
        val bundle = Bundle()
        // "productId" is the product key used across product, share, favorite, shopping-list and
        // recommendation events, and in productViewed.
        bundle.putInt("productId", productId)
        firebaseAnalytics.logEvent("openProduct", bundle)
    }

    //Пользователь нажал на исследование для просмотра
    fun sendOpenResearchEvent(researchId: Int) {
        val bundle = Bundle()
        bundle.putInt("researchId", researchId)
        firebaseAnalytics.logEvent("openResearch", bundle)
    }

    //Пользователь нажал на статью для просмотра
    fun sendOpenArticleEvent(articleId: Int) {
        val bundle = Bundle()
        bundle.putInt("articleId", articleId)
        firebaseAnalytics.logEvent("openArticle", bundle)
    }

    //Пользователь нажал на кнопку посмотреть все статьи
    fun sendOpenAllArticlesEvent() {
        firebaseAnalytics.logEvent("openAllArticles", null)
    }

    //Пользователь нажал на кнопку посмотреть все новости
    fun sendOpenAllNewsEvent() {
        firebaseAnalytics.logEvent("openAllNews", null)
    }

    //Пользователь нажал для прочтения новости
    fun sendOpenNewsEvent(newsId: Int) {
        val bundle = Bundle()
        bundle.putInt("newsId", newsId)
        firebaseAnalytics.logEvent("openNews", bundle)
    }

    //Пользователь начал отправку исследования
    fun sendResearchEvent() {
        firebaseAnalytics.logEvent("sendResearch", null)
    }

    //После нажатия кнопку искать на поиске, если успешно
    fun sendSearchSuccessEvent(productId: Int) {
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        firebaseAnalytics.logEvent("searchSuccess", bundle)
    }

    //После нажатия кнопку искать на поиске, если ничего не найдено
    fun sendSearchFailEvent() {
        firebaseAnalytics.logEvent("searchFail", null)
    }

    //После нажатия кнопку отправить исследование
    fun sendSendResearchEvent() {
        firebaseAnalytics.logEvent("sendResearch", null)
    }

    //Дает разрешение на доступ к камере
    fun sendAllowCameraAccessEvent() {
        firebaseAnalytics.logEvent("allowCameraAccess", null)
    }

    //Не дает разрешение на доступ к камере
    fun sendDenyCameraAccessEvent() {
        firebaseAnalytics.logEvent("denyCameraAccess", null)
    }

    //Пользователь открывает настройки доступа к камере
    fun sendOpenCameraAccessSettingsEvent() {
        firebaseAnalytics.logEvent("openCameraAccessSettings", null)
    }

    //Пользователь закрыл диалог доступа к камере
    fun sendCloseCameraAccessDialogEvent() {
        firebaseAnalytics.logEvent("closeCameraAccessDialog", null)
    }

    //Просмотр исследования
    fun sendOpenResearchDetailsEvent(researchId: Int) {
        val bundle = Bundle()
        bundle.putInt("researchId", researchId)
        firebaseAnalytics.logEvent("openResearchDetails", bundle)
    }

    //Поделился исследованием
    fun sendShareResearchDetailsEvent(researchId: Int) {
        val bundle = Bundle()
        bundle.putInt("researchId", researchId)
        firebaseAnalytics.logEvent("shareResearchDetails", bundle)
    }

    //Выбирает список с хорошим качеством
    fun sendFilterProductListQualityEvent() {
        firebaseAnalytics.logEvent("filterProductQuality", null)
    }

    //Выбирает список с низким качеством
    fun sendFilterProductListBadQualityEvent() {
        firebaseAnalytics.logEvent("filterProductBadQuality", null)
    }

    //Выбирает список со всей продукцией
    fun sendFilterProductListAllEvent() {
        firebaseAnalytics.logEvent("filterProductListAll", null)
    }

    //Фильтр применен к списку продуктов
    fun sendFilterProductListEvent() {
        firebaseAnalytics.logEvent("filterProductList", null)
    }

    //Сортировка применена к списку продуктов
    fun sendSortProductListEvent() {
        firebaseAnalytics.logEvent("sortProductList", null)
    }

    //Поделился продуктом
    fun sendShareProductEvent(productId: Int) {
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        firebaseAnalytics.logEvent("shareProduct", bundle)
    }

    //Добавил продукт в избранное
    fun sendProductToFavoriteEvent(productId: Int) {
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        firebaseAnalytics.logEvent("productToFavorite", bundle)
    }

    //Открыл список покупок
    fun sendOpenShoppingListEvent() {
        firebaseAnalytics.logEvent("openShoppingList", null)
    }

    //Добавил продукт в список покупок
    fun sendProductToShoppingListEvent(productId: Int) {
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        firebaseAnalytics.logEvent("productToShoppingList", bundle)
    }

    //Удалил продукт из избранного
    fun sendProductFromFavoriteEvent(productId: Int) {
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        firebaseAnalytics.logEvent("productFromFavorite", bundle)
    }

    //Добавил фото в сообщении обратной связи
    fun sendAddPhotoToFeedbackEvent() {
        firebaseAnalytics.logEvent("addPhotoToFeedback", null)
    }

    //Добавил фото в сообщении об исследовании
    fun sendAddPhotoToResearchEvent() {
        firebaseAnalytics.logEvent("addPhotoToResearch", null)
    }

    //Открыл текст соглашения
    fun sendReadAgreementEvent(agreementId: String) {
        val bundle = Bundle()
        // agreementId is a String, unlike the integer ids elsewhere, and is stored with putString
        // under "agreementId".
        bundle.putString("agreementId", agreementId)
        firebaseAnalytics.logEvent("readAgreement", bundle)
    }

    //Отметил согласие с соглашениями
    fun sendCheckAgreementsEvent() {
        firebaseAnalytics.logEvent("checkAgreements", null)
    }

    //После попытки отправить форму обратной связи
    fun sendSendFeedbackFormEvent(
        userId: Int?,
        name: String,
        email: String,
        text: String
    ) {
        // A bundle is always created here, even for an anonymous user. When userId is null only
        // the "userId" key is left out, and name, email and text are still sent.
        val bundle = Bundle()
        if (userId != null) {
            // putInt takes a non-null Int. The null check lets the smart cast pass userId in
            // unboxed, so null never reaches the bundle.
            bundle.putInt("userId", userId)
        }
        bundle.putString("name", name)
        bundle.putString("email", email)
        // The free text of the form is logged as a parameter under "text". Its length is passed on
        // as given, with no trimming here.
        bundle.putString("text", text)
        firebaseAnalytics.logEvent("sendFeedbackForm", bundle)
    }

    //После попытки отправить об исследовании
    fun sendSendResearchFormEvent(
        userId: Int?,
        name: String,
        email: String,
        text: String
    ) {
        val bundle = Bundle()
        // Same rule as the feedback form: an absent userId drops only that key, and the event is
        // still logged.
        if (userId != null) {
            bundle.putInt("userId", userId)
        }
        bundle.putString("name", name)
        bundle.putString("email", email)
        bundle.putString("text", text)
        firebaseAnalytics.logEvent("sendResearchForm", bundle)
    }

    //Пользователь перешел в избранное с профиля
    fun sendOpenFavoriteProductsEvent() {
        firebaseAnalytics.logEvent("openFavoriteProducts", null)
    }

    //Пользователь перешел в список понравившихся статей с профиля
    fun sendOpenFavoriteArticlesEvent() {
        firebaseAnalytics.logEvent("openFavoriteArticles", null)
    }

    //Пользователь перешел в форму авторизации с профиля
    fun sendOpenAuthEvent() {
        firebaseAnalytics.logEvent("openAuth", null)
    }

    //Пользователь авторизовался через вконтакте
    fun sendAuthVkEvent() {
        firebaseAnalytics.logEvent("authVK", null)
    }

    //Пользователь авторизовался через фейсбук
    fun sendAuthFbEvent() {
        firebaseAnalytics.logEvent("authFB", null)
    }

    //Пользователь авторизовался через одноклассники
    fun sendAuthOkEvent() {
        firebaseAnalytics.logEvent("authOK", null)
    }

    //Пользователь авторизовался через google
    fun sendAuthGoogleEvent() {
        firebaseAnalytics.logEvent("authGP", null)
    }

    //Пользователь выбрал вход
    fun sendOpenLoginEvent() {
        firebaseAnalytics.logEvent("openLogin", null)
    }

    //Пользователь выполнил вход
    fun sendLoginDoneEvent() {
        firebaseAnalytics.logEvent("loginDone", null)
    }

    //Пользователь воспользовался опцией восстановления пароля
    fun sendPassResetEvent() {
        firebaseAnalytics.logEvent("passReset", null)
    }

    //Пользователь попросил выслать заново письмо восстановления пароля
    fun sendResendPassResetEvent() {
        firebaseAnalytics.logEvent("resendPassReset", null)
    }

    //Пользователь перешел к регистрации
    fun sendOpenRegistrationEvent() {
        firebaseAnalytics.logEvent("openRegistration", null)
    }

    //Пользователь нажал кнопку зарегистрироваться
    fun sendRegSendEvent() {
        firebaseAnalytics.logEvent("regSend", null)
    }

    //Пользователь изменил адрес электронной почты
    fun sendChangeMailEvent() {
        firebaseAnalytics.logEvent("changeMail", null)
    }

    //Пользователь заказал повторное письмо подтверждения регистрации
    fun sendResendRegLetter() {
        firebaseAnalytics.logEvent("resendRegLetter", null)
    }

    //Пользователь создал новый список покупок
    fun sendAddShoppingListEvent(shoppingListId: Int) {
        val bundle = Bundle()
        bundle.putInt("shoppingListId", shoppingListId)
        firebaseAnalytics.logEvent("addShoppingList", bundle)
    }

    //Пользователь перешел в управление списка покупок
    fun sendManageShoppingListEvent(shoppingListId: Int) {
        val bundle = Bundle()
        bundle.putInt("shoppingListId", shoppingListId)
        firebaseAnalytics.logEvent("manageShoppingList", bundle)
    }

    //Пользователь поделился списком покупок
    fun sendShareShoppingListEvent(shoppingListId: Int) {
        val bundle = Bundle()
        bundle.putInt("shoppingListId", shoppingListId)
        firebaseAnalytics.logEvent("shareShoppingList", bundle)
    }

    //Пользователь пригласил кого-то в список покупок
    fun sendInviteShoppingListEvent(shoppingListId: Int) {
        val bundle = Bundle()
        bundle.putInt("shoppingListId", shoppingListId)
        firebaseAnalytics.logEvent("inviteShoppingList", bundle)
    }

    //Пользователь исключил кого-то из списка покупок
    fun sendKickShoppingListEvent(shoppingListId: Int) {
        val bundle = Bundle()
        bundle.putInt("shoppingListId", shoppingListId)
        firebaseAnalytics.logEvent("kickShoppingList", bundle)
    }

    //Пользователь покинул список покупок
    fun sendQuitShoppingListEvent(shoppingListId: Int) {
        val bundle = Bundle()
        bundle.putInt("shoppingListId", shoppingListId)
        firebaseAnalytics.logEvent("quitShoppingList", bundle)
    }

    //Пользователь переименовал список покупок
    fun sendRenameShoppingListEvent(shoppingListId: Int) {
        val bundle = Bundle()
        bundle.putInt("shoppingListId", shoppingListId)
        firebaseAnalytics.logEvent("renameShoppingList", bundle)
    }

    //Пользователь удалил список покупок
    fun sendDeleteShoppingListEvent(shoppingListId: Int) {
        val bundle = Bundle()
        bundle.putInt("shoppingListId", shoppingListId)
        firebaseAnalytics.logEvent("deleteShoppingList", bundle)
    }

    //Пользователь добавил позицию в список покупок
    fun sendAddShoppingListItemEvent(shoppingListItemId: Int) {
        val bundle = Bundle()
        bundle.putInt("shoppingListItemId", shoppingListItemId)
        firebaseAnalytics.logEvent("addShoppingListItemId", bundle)
    }

    //Пользователь удалил позицию из списка покупок
    fun sendDeleteShoppingListItemEvent(shoppingListItemId: Int) {
        val bundle = Bundle()
        bundle.putInt("shoppingListItemId", shoppingListItemId)
        firebaseAnalytics.logEvent("deleteShoppingListItemId", bundle)
    }

    //Пользователь отметил товар в списке покупок
    fun sendMarkProductEvent(productId: Int) {
        val bundle = Bundle()
        // The value passed in as productId is stored under the key "shoppingListItemId", the same
        // key used by the add and delete item events. Reports read it under that key.
        bundle.putInt("shoppingListItemId", productId)
        firebaseAnalytics.logEvent("markProduct", bundle)
    }

    //Пользователь снял отметку товара в списке покупок
    fun sendUnmarkProductEvent(productId: Int) {
        val bundle = Bundle()
        bundle.putInt("shoppingListItemId", productId)
        firebaseAnalytics.logEvent("unmarkProduct", bundle)
    }

    //После нажатия на кнопку рекомендаций
    fun sendShowRecommendationsEvent(productId: Int) {
        // The four recommendation events share the "productId" key and differ only by event name:
        // showRecommendations, showRecommendationsGood, showRecommendationsBad and
        // showRecommendationsArticles.
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        firebaseAnalytics.logEvent("showRecommendations", bundle)
    }

    //После нажатия на кнопку рекомендаций
    fun sendShowRecommendationGoodEvent(productId: Int) {
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        firebaseAnalytics.logEvent("showRecommendationsGood", bundle)
    }

    //После нажатия на кнопку рекомендаций
    fun sendShowRecommendationsBadEvent(productId: Int) {
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        firebaseAnalytics.logEvent("showRecommendationsBad", bundle)
    }

    //После нажатия на кнопку рекомендаций
    fun sendShowRecommendationsArticlesEvent(productId: Int) {
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        firebaseAnalytics.logEvent("showRecommendationsArticles", bundle)
    }

    //Пользователь зашел в раздел статей
    fun sendOpenArticleSectionEvent(sectionName: String) {
        val bundle = Bundle()
        // The section is identified by its name string under "sectionName", not by a numeric id.
        bundle.putString("sectionName", sectionName)
        firebaseAnalytics.logEvent("openArticleSection", bundle)
    }

    //Пользователь поделился статьей
    fun sendShareArticleEvent(articleId: Int) {
        val bundle = Bundle()
        bundle.putInt("articleId", articleId)
        firebaseAnalytics.logEvent("shareArticle", bundle)
    }

    //Пользователь добавил статью в избранное
    fun sendArticleToFavoriteEvent(articleId: Int) {
        val bundle = Bundle()
        bundle.putInt("articleId", articleId)
        firebaseAnalytics.logEvent("articleToFavorite", bundle)
    }

    //Пользователь удалил статью из избранного
    fun sendArticleFromFavoriteEvent(articleId: Int) {
        val bundle = Bundle()
        bundle.putInt("articleId", articleId)
        firebaseAnalytics.logEvent("articleFromFavorite", bundle)
    }

    //Пользователь добавил первый комментарий
    fun sendAddFirstCommentEvent() {
        firebaseAnalytics.logEvent("addFirstComment", null)
    }

    //Пользователь перешел в список комментариев
    fun sendOpenCommentsEvent() {
        firebaseAnalytics.logEvent("openComments", null)
    }

    //Пользователь нажал кнопку добавить комментарий
    fun sendAddCommentEvent(comment: String) {
        val bundle = Bundle()
        // The full comment text is sent under "comment". Replies reuse the same key together with
        // "commentId".
        bundle.putString("comment", comment)
        firebaseAnalytics.logEvent("addComment", bundle)
    }

    //Пользователь открыл ветку комментариев
    fun sendOpenCommentThreadEvent(commentId: Int) {
        val bundle = Bundle()
        bundle.putInt("commentId", commentId)
        firebaseAnalytics.logEvent("openCommentThread", bundle)
    }

    //Пользователь ответил на комментарий
    fun sendAnswerCommentEvent(
        commentId: Int,
        comment: String
    ) {
        val bundle = Bundle()
        bundle.putInt("commentId", commentId)
        bundle.putString("comment", comment)
        firebaseAnalytics.logEvent("answerComment", bundle)
    }

    //Пользователь поставил лайк комментарию
    fun sendAddLikeEvent(commentId: Int) {
        val bundle = Bundle()
        bundle.putInt("commentId", commentId)
        firebaseAnalytics.logEvent("addLike", bundle)
    }

    //Пользователь отменил лайк комментарию
    fun sendUnLikeEvent(commentId: Int) {
        val bundle = Bundle()
        bundle.putInt("commentId", commentId)
        firebaseAnalytics.logEvent("unLike", bundle)
    }

    //Пользователь добавил исследование в избранное
    fun sendResearchAddFavoriteEvent(researchId: Int) {
        val bundle = Bundle()
        bundle.putInt("researchId", researchId)
        firebaseAnalytics.logEvent("researchAddFavorite", bundle)
    }

    //Пользователь перешел к настройкам уведомлений
    fun sendOpenNotificationSettingsEvent(userId: Int?) {
        // When userId is null the whole bundle is null, so the event is logged with no parameters
        // at all, not with an empty bundle. The functions through sendCallEvent follow the same
        // pattern.
        val bundle = userId?.let {
            Bundle().apply {
                putInt("userId", it)
            }
        }
        // logEvent accepts a null bundle, and here it only means "no parameters".
        firebaseAnalytics.logEvent("openNotificationSettings", bundle)
    }

    //Пользователь включил уведомления об исследованиях
    fun sendResearchNotificationOnEvent(userId: Int?) {
        val bundle = userId?.let {
            Bundle().apply {
                putInt("userId", it)
            }
        }
        firebaseAnalytics.logEvent("researchNotificationOn", bundle)
    }

    //Пользователь выключил уведомления об исследованиях
    fun sendResearchNotificationOffEvent(userId: Int?) {
        val bundle = userId?.let {
            Bundle().apply {
                putInt("userId", it)
            }
        }
        firebaseAnalytics.logEvent("researchNotificationOff", bundle)
    }

    //Пользователь включил уведомления о статьях
    fun sendArticleNotificationOnEvent(userId: Int?) {
        val bundle = userId?.let {
            Bundle().apply {
                putInt("userId", it)
            }
        }
        firebaseAnalytics.logEvent("articleNotificationOn", bundle)
    }

    //Пользователь выключил уведомления о статьях
    fun sendArticleNotificationOffEvent(userId: Int?) {
        val bundle = userId?.let {
            Bundle().apply {
                putInt("userId", it)
            }
        }
        firebaseAnalytics.logEvent("articleNotificationOff", bundle)
    }

    //Пользователь включил подписку
    fun sendSubscriptionOnEvent(userId: Int?) {
        val bundle = userId?.let {
            Bundle().apply {
                putInt("userId", it)
            }
        }
        firebaseAnalytics.logEvent("subscriptionOn", bundle)
    }

    //Пользователь выключил подписку
    fun sendSubscriptionOffEvent(userId: Int?) {
        val bundle = userId?.let {
            Bundle().apply {
                putInt("userId", it)
            }
        }
        firebaseAnalytics.logEvent("subscriptionOff", bundle)
    }

    //Пользователь хочет отправить обратную связь
    fun sendSendFeedbackEvent(userId: Int?) {
        val bundle = userId?.let {
            Bundle().apply {
                putInt("userId", it)
            }
        }
        firebaseAnalytics.logEvent("sendFeedback", bundle)
    }

    //Пользователь хочет позвонить в роскачество
    fun sendCallEvent(userId: Int?) {
        val bundle = userId?.let {
            Bundle().apply {
                putInt("userId", it)
            }
        }
        // Of these optional-user events, only the ones with a known user carry "userId". Counts by
        // user cover logged-in sessions alone.
        firebaseAnalytics.logEvent("call", bundle)
    }

    //Пользователь зашел в форму изменения данных профиля
    fun sendProfileChangeEvent(userId: Int) {
        // From here on userId is a non-null Int, so every one of these events always includes
        // "userId". Callers must have a logged-in user before calling.
        val bundle = Bundle().apply {
            putInt("userId", userId)
        }
        firebaseAnalytics.logEvent("profileChange", bundle)
    }

    //Пользователь поменял имя в данных профиля
    fun sendNameProfileChangeEvent(userId: Int) {
        val bundle = Bundle().apply {
            putInt("userId", userId)
        }
        firebaseAnalytics.logEvent("nameProfileChange", bundle)
    }

    //Пользователь поменял фото в данных профиля
    fun sendPhotoProfileChangeEvent(userId: Int) {
        val bundle = Bundle().apply {
            putInt("userId", userId)
        }
        firebaseAnalytics.logEvent("photoProfileChange", bundle)
    }

    //Пользователь добавил друга
    fun sendAddFriendEvent(userId: Int) {
        val bundle = Bundle().apply {
            putInt("userId", userId)
        }
        firebaseAnalytics.logEvent("addFriend", bundle)
    }

    //Пользователь хочет получать уведомления о комментариях
    fun sendCommentNotificationOnEvent(userId: Int) {
        val bundle = Bundle().apply {
            putInt("userId", userId)
        }
        firebaseAnalytics.logEvent("commentNotification", bundle)
    }

    //Пользователь отключил уведомления о комментариях
    fun sendCommentNotificationOffEvent(userId: Int) {
        val bundle = Bundle().apply {
            putInt("userId", userId)
        }
        firebaseAnalytics.logEvent("commentNotificationOff", bundle)
    }

    //Пользователь перешел в список всех опросов
    fun sendOpenAllPollEvent(userId: Int) {
        val bundle = Bundle().apply {
            putInt("userId", userId)
        }
        firebaseAnalytics.logEvent("openAllPoll", bundle)
    }

    //Пользователь перешел к опросу
    fun sendOpenPollEvent(userId: Int, pollId: Int) {
        val bundle = Bundle().apply {
            // Poll events add their keys in a fixed set. "userId" and "pollId" are always present,
            // and answerPoll also has "answerId". Bundle key order has no effect on what is
            // logged.
            putInt("userId", userId)
            putInt("pollId", pollId)
        }
        firebaseAnalytics.logEvent("openPoll", bundle)
    }

    //Пользователь ответил на опрос
    fun sendAnswerPollEvent(userId: Int, pollId: Int, answerId: Int) {
        val bundle = Bundle().apply {
            putInt("userId", userId)
            putInt("pollId", pollId)
            putInt("answerId", answerId)
        }
        firebaseAnalytics.logEvent("answerPoll", bundle)
    }

    //Пользователь завершил опрос
    fun sendPollDoneEvent(userId: Int, pollId: Int) {
        val bundle = Bundle().apply {
            putInt("userId", userId)
            putInt("pollId", pollId)
        }
        firebaseAnalytics.logEvent("pollDone", bundle)
    }

    //Пользователь вышел из аккаунта
    fun sendLogOutEvent(userId: Int) {
        val bundle = Bundle().apply {
            putInt("userId", userId)
        }
        firebaseAnalytics.logEvent("logOut", bundle)
    }

    // Связанные пользовательские события

    // Товар просмотрен
    fun sendProductViewedEvent(product: ProductModel, timeElapsed: Int, source: String) {
        val bundle = Bundle().apply {
            // product.id must be a non-null Int for putInt. Only hasQualityMark is nullable on the
            // model side.
            putInt("productId", product.id)
            // A missing quality mark (null) is reported as false, so analytics cannot tell
            // "unknown" apart from "no mark". For example, a product whose hasQualityMark is null
            // logs hasQualityMark=false.
            putBoolean("hasQualityMark", product.hasQualityMark ?: false)
            putInt("timeElapsed", timeElapsed)
            // source is a free-form String naming where the product was opened from. Values must
            // be spelled the same at every call site, or they are grouped apart.
            putString("source", source)
        }
        firebaseAnalytics.logEvent("productViewed", bundle)
    }

    // Исследование просмотрено
    fun sendResearchViewedEvent(researchId: Int, timeElapsed: Int) {
        val bundle = Bundle().apply {
            putInt("researchId", researchId)
            putInt("timeElapsed", timeElapsed)
        }
        firebaseAnalytics.logEvent("researchViewed", bundle)
    }

    // История просмотрена
    fun sendStoryViewedEvent(storyId: Int, timeElapsed: Int) {
        val bundle = Bundle().apply {
            // The key here is "storyId", while openStory and answerStory use "id_story" for the
            // same kind of id.
            putInt("storyId", storyId)
            putInt("timeElapsed", timeElapsed)
        }
        firebaseAnalytics.logEvent("storyViewed", bundle)
    }

    // Группа историй просмотрена
    fun sendStoryGroupViewedEvent(storyGroupId: Int, storiesViewed: Int, storiesCount: Int) {
        val bundle = Bundle().apply {
            putInt("storyGroupId", storyGroupId)
            putInt("storiesViewed", storiesViewed)
            // Both counts are sent as raw integers, not as a ratio. Any ratio, such as 3 / 5 =
            // 0.6, is computed on the analytics side.
            putInt("storiesCount", storiesCount)
        }
        firebaseAnalytics.logEvent("storyGroupViewed", bundle)
    }
}
