package veltador.roskachestvo.data

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import veltador.roskachestvo.data.remote.network.mapper.CatalogMapper
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.CategoryNetworkModel
import veltador.roskachestvo.model.network.responses.PollModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ProductsListNetworkModel
import veltador.roskachestvo.model.network.responses.StoryModel
import veltador.roskachestvo.model.network.responses.article.ArticleGalleryValueModel
import veltador.roskachestvo.model.network.responses.article.ArticleModel
import veltador.roskachestvo.model.network.responses.article.ArticleResearchInfoNoteBlockModel
import veltador.roskachestvo.model.network.responses.research.DetailedResearchModel

/** The gson deserializers on article, research and story JSON, and CatalogMapper. */
class ParsingTest {
    /**
     * A plain Gson with no registered adapters, so the custom deserializers must be attached to
     * the model classes themselves.
     */
    private val gson = Gson()
    /**
     * One product shape is reused in article blocks, research blocks and the products list.
     */
    private val product = """{"id":3,"title":"Kefir","manufacturer":"Farm","total_rating":4.2,"criteria_ratings":null,"category_name":"Milk"}"""
    private val section = """{"id":1,"title":"Food"}"""
    private val articleLight = """{"id":9,"title":"Tea","description":"d","section":$section,"thumbnail":"t","date":"2020-01-02T10:00:00+03:00"}"""

    private fun article(blocks: String) = gson.fromJson(
        """{"id":9,"title":"Tea","description":"d","section":$section,"thumbnail":"t","date":"2020-01-02T10:00:00+03:00",
           "content_blocks":[$blocks],"hints":[],"comments":[],"article_link":"l","total_comments":0}""",
        ArticleModel::class.java
    )

    @Test
    fun articleBlocksTakeTheirShapeFromTypeAndContent() {
        // The block's `type` picks the content shape: a string for paragraph, an object for
        // info_note, and typed lists for gallery and related_products.
        val blocks = article(
            """{"type":"paragraph","content":"<p>Hi</p>"},
               {"type":"info_note","content":{"title":"Note","text":"Read"}},
               {"type":"gallery","content":[{"low_res":"a","high_res":"b"}]},
               {"type":"related_products","content":[$product]}"""
        ).contentBlocks
        assertEquals("<p>Hi</p>", blocks[0].content)
        assertEquals("Read", (blocks[1].content as ArticleResearchInfoNoteBlockModel).text)
        assertTrue((blocks[2].content as List<*>).single() is ArticleGalleryValueModel)
        assertEquals("Kefir", ((blocks[3].content as List<*>).single() as ProductLightModel).title)
        // an unknown type with object content fails the whole article; with string content it is kept
        assertTrue(runCatching { article("""{"type":"video","content":{"url":"u"}}""") }.isFailure)
        assertEquals("x", article("""{"type":"video","content":"x"}""").contentBlocks.single().content)
    }

    @Test
    fun researchBlocksRefuseGallery() {
        fun research(blocks: String) = gson.fromJson(
            """{"id":4,"title":"Milk","date":"2020-01-01","image":"i","description":"d","research_link":"l","tags":null,
               "category_name":"c","content_blocks":[$blocks],"hints":[],"related_products":null,"product_group":"g"}""",
            DetailedResearchModel::class.java
        )
        assertEquals(1, (research("""{"type":"related_products","content":[$product]}""").contentBlocks.single().content as List<*>).size)
        // A gallery block fails the whole research parse, though the same block is accepted in an
        // article.
        assertTrue(runCatching { research("""{"type":"gallery","content":[{"low_res":"a","high_res":"b"}]}""") }.isFailure)
    }

    @Test
    fun storyContentFollowsItsType() {
        val poll = gson.fromJson(
            """{"id":1,"type":"poll","title":"Poll","content":{"id":2,"thumbnail":"t","bonuses_for_completion":5,"title":"Q",
               "questions":[{"id":3,"text":"?","variants":[{"id":4,"title":"A","voting_percent":60,"is_selected":true},
                                                          {"id":5,"title":"B","voting_percent":40,"is_selected":false}]}]}}""",
            StoryModel::class.java
        )
        // Only one variant has is_selected true, yet every variant reports isAnythingSelected, so
        // the flag is shared across a question.
        assertTrue((poll.content as PollModel).questions[0].variants.all { it.isAnythingSelected })
        // Type "article" makes the content an ArticleLightModel.
        val article = gson.fromJson("""{"id":2,"type":"article","title":"A","content":$articleLight}""", StoryModel::class.java)
        assertEquals("Tea", (article.content as ArticleLightModel).title)
    }

    @Test
    fun catalogMapperKeepsValuesAndSortings() {
        val mapper = CatalogMapper()
        val category = CategoryNetworkModel(1, "Milk", "icon.png", "thumb.png")
        // Categories keep the icon and subcategories keep the thumbnail from the same network
        // model.
        assertEquals("icon.png", mapper.mapCategories(listOf(category)).single().icon)
        assertEquals("thumb.png", mapper.mapSubcategories(listOf(category)).single().thumbnail)
        val list = mapper.mapProductsList(gson.fromJson(
            """{"research":{"id":4,"title":"Milk"},"products":[$product],
               "available_sorting":[{"type":"criteria","value":"taste","title":"Taste"},{"type":"normal","value":"price","title":"Price"}],
               "available_filters":[{"id":"brand","title":"Brand","values":[{"value":"farm","title":"Farm"}]}],
               "current_sorting":{"type":"normal","value":"price","title":"Price"}}""",
            ProductsListNetworkModel::class.java
        ))
        // The sorting order from the JSON is kept, and both the criteria and normal types survive.
        assertEquals(listOf("taste", "price"), list.availableSorting.map { it.value })
        assertEquals("farm", list.availableFilters.single().values.single().value)
        assertEquals("Farm", list.availableFilters.single().values.single().title)
        // The current sorting keeps its type as the raw string.
        assertEquals("normal", list.currentSorting.type)
    }
}
