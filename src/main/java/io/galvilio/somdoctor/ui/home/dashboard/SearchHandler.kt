package io.galvilio.somdoctor.ui.home.dashboard

/**
 * Forwards each query string unchanged to the view model's search.
 */
class SearchHandler(
    private val viewModel: DashBoardViewModel,
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.search(query)
    }
}
