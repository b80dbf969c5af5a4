/*
 * Gives shorter, module-internal names to request bodies and response envelopes, so endpoint
 * signatures stay readable.
 */
package veltador.roskachestvo.data.remote.network

import veltador.roskachestvo.model.network.ApiResponse
import veltador.roskachestvo.model.network.requests.ChangeNotificationsBody
import veltador.roskachestvo.model.network.requests.EmailBody
import veltador.roskachestvo.model.network.requests.EmailPasswordBody
import veltador.roskachestvo.model.network.responses.AuthDataModel
import veltador.roskachestvo.model.network.responses.NotificationModel
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse

/**
 * Every shopping-list endpoint returns this envelope: an ApiResponse around a list of
 * ShoppingListItemResponse. These are pure aliases, so the underlying types can be passed wherever
 * they appear.
 */
internal typealias ShoppingResponse = ApiResponse<List<ShoppingListItemResponse>>

internal typealias EmailScheme = EmailBody
internal typealias ChangeSubscribeScheme = ChangeNotificationsBody
internal typealias AuthResponse = ApiResponse<AuthDataModel>
internal typealias LoginScheme = EmailPasswordBody
internal typealias SubscriptionsResponse = ApiResponse<List<NotificationModel>>
