/*
 * Lets a story group host be asked to move to the next or previous group.
 */
package veltador.roskachestvo.presentation.home_flow.stories.group.view

interface StoryGroupInterface {
    fun openNextGroup()
    fun openPrevGroup()
}
