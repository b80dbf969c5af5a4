/*
 * Shows one story group's title and image, plus a frame whose visibility comes from the viewed
 * state in StoriesPreferences, injected through Koin. A tap hands the whole group to the listener.
 */
package veltador.roskachestvo.presentation.home_flow.home.view.viewholder

import android.view.View
import androidx.core.view.isVisible
import kotlinx.android.synthetic.main.item_story.view.*
import org.koin.core.component.inject
import veltador.roskachestvo.data.local.prefs.StoriesPreferences
import veltador.roskachestvo.model.network.responses.StoryGroupModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class StoryViewHolder(
    itemView: View,
    private val listener: (StoryGroupModel) -> Unit
) : BaseGlideViewHolder(itemView) {

    private val storiesPreferences by inject<StoriesPreferences>()

    fun onBind(storyGroup: StoryGroupModel) {
        itemView.setOnClickListener { listener(storyGroup) }
        containerView.name_text_view.text = storyGroup.title
        glide.load(storyGroup.image).into(containerView.story_image_view)
        // A result of -1 means no last viewed index is stored for this group id; any other value
        // makes the frame visible.
        containerView.frame.isVisible = storiesPreferences.getLastViewedStoryIndex(storyGroup.id) != -1
    }
}
