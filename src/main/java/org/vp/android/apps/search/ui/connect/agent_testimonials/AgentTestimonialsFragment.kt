/*
 * Shows an agent's testimonials in a vertical list, reusing the about-me layout with its header
 * retitled. Setup runs in order: the RecyclerView is wired to an adapter holding one ListGroup,
 * back and close actions pop the back stack, an observer on the shared view model's testimonials
 * state is attached, and then the request for the current agent is sent. Each state emission
 * either shows the progress bar or, for an unconsumed result, hides it and either submits the rows
 * to the group or shows an error dialog.
 */
package org.vp.android.apps.search.ui.connect.agent_testimonials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.request.connect.GetAgentAboutMeRequest
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel

class AgentTestimonialsFragment : BaseFragment() {


  /**
   * Obtained through Koin's sharedViewModel, so agentTestimonialsState and cd_Agent are shared
   * with other fragments of the same activity.
   */
  private val connectViewModel: ConnectViewModel by sharedViewModel()

  var adapter: GroupAdapter<GroupieViewHolder>? = null
  /**
   * The only section in the adapter; items submitted to it become the list's rows, and because it
   * lives on the fragment, its rows remain when the view is rebuilt.
   */
  val group = ListGroup<Item<GroupieViewHolder>>()

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    // The about-me layout is reused as-is; onViewCreated only replaces its header text.
    return inflater.inflate(R.layout.fragment_agent_about_me, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<TextView>(R.id.header)
        .text = "Testimonials"
  }

  override fun myOnActivityCreated() {
    super.myOnActivityCreated()
    setupRecyclerView()
    // Back press and the close button lead to the same result: one pop of the navigation back
    // stack.
    setBackDelegate {
      findNavController().popBackStack()
    }

    requireView().findViewById<ImageView>(R.id.close_button)
        .setOnClickListener {
          findNavController().popBackStack()
        }

    connectViewModel.agentTestimonialsState
        .reObserve(viewLifecycleOwner) { uiModel: ApiResultUIModel<List<Item<GroupieViewHolder>>> ->
          when {
            // A progress state is checked first, so in an emission where showProgress is true, any
            // success payload is not looked at.
            uiModel.showProgress -> {
              requireView().findViewById<View>(R.id.fragment_progress_bar).visibility =
                  View.VISIBLE
            }
            // An already-consumed result is skipped, so a re-delivered state does not resubmit
            // rows or reopen an error dialog.
            uiModel.showSuccess != null && !uiModel.showSuccess!!.consumed -> {
              requireView().findViewById<View>(R.id.fragment_progress_bar).visibility =
                  View.GONE
              uiModel.showSuccess?.consume()?.run {
                when (this) {
                  is Result.Success -> {
                    val result = this.data
                    group.submitList(result)
                  }
                  is Result.Error -> {
                    // An error code of 0 produces no dialog; for other codes a null message is
                    // shown as an empty string.
                    if (this.throwable.errorCode != 0) {
                      showErrorDialog(
                          message = this.throwable.errorMessage ?: ""
                      )
                    }
                  }
                }
              }
            }
          }

        }
    // Requests the testimonials for the agent shown (the shared view model's cd_Agent) each time
    // this setup runs. The result arrives through the observer above.
    connectViewModel.getAgentTestimonialsCells(
        GetAgentAboutMeRequest(agent = connectViewModel.cd_Agent)
    )
  }

  private fun setupRecyclerView() {
    // A new adapter is built on each setup, but it wraps the same fragment-level group.
    adapter = GroupAdapter<GroupieViewHolder>().apply { add(group) }
    requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    // Sets the text of the message view nested inside the progress bar layout, shown while the
    // request is pending.
    requireView().findViewById<View>(R.id.fragment_progress_bar).findViewById<TextView>(R.id.message).text = "Loading Testimonials"
  }
}
