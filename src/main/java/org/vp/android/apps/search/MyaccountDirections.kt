/*
 * Builds the navigation requests that the my-account screens hand to the Navigation component,
 * each pairing an action resource id with the arguments that destination reads. Callers go through
 * the companion object's factory functions and get back a plain NavDirections. Actions without
 * arguments come back as ActionOnlyNavDirections, and the rest as private data classes that put
 * their fields into a Bundle only when the navigator reads arguments. No state is shared between
 * calls, and each factory call returns a new independent object.
 */
package org.vp.android.apps.search

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.CollectionCell
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.Agent

/**
 * The private constructor leaves the companion object as the only way in, so callers never touch
 * the nested classes directly.
 */
class MyaccountDirections private constructor() {
  /**
   * Private and a data class, so callers see only NavDirections, yet two requests with equal
   * fields compare equal.
   */
  private data class ActionToSearchUpdatesFragment(
    public val daysBack: Int = 1,
    public val cdSearchId: String
  ) : NavDirections {
    public override val actionId: Int = R.id.actionToSearchUpdatesFragment

    /**
     * A getter, not a stored Bundle, so every read builds a fresh Bundle from the current fields
     * and a receiver can't alter a shared copy.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The Bundle keys must match the argument names the destination reads; a mismatch there
        // yields a missing value rather than a compile error.
        result.putInt("daysBack", this.daysBack)
        result.putString("cdSearchId", this.cdSearchId)
        return result
      }
  }

  private data class ActionToChangePasswordFragment(
    public val token: String?,
    public val mode: String?
  ) : NavDirections {
    public override val actionId: Int = R.id.action_toChangePasswordFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Both values are nullable and are stored as they are, so a null token or mode arrives at
        // the destination as a key with a null value.
        result.putString("token", this.token)
        result.putString("mode", this.mode)
        return result
      }
  }

  private data class ActionToImageGalleryScreen(
    public val listImages: Array<String>,
    public val title: String
  ) : NavDirections {
    public override val actionId: Int = R.id.action_toImageGalleryScreen

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putStringArray("listImages", this.listImages)
        result.putString("title", this.title)
        return result
      }
  }

  private data class ActionToCollectionCommentScreen(
    public val cdCollection: String
  ) : NavDirections {
    public override val actionId: Int = R.id.action_ToCollectionCommentScreen

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("cdCollection", this.cdCollection)
        return result
      }
  }

  private data class ActionToInviteCollectionFragment(
    public val cdCollection: String
  ) : NavDirections {
    public override val actionId: Int = R.id.action_toInviteCollectionFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("cdCollection", this.cdCollection)
        return result
      }
  }

  private data class ActionToAddEditCollectionsFragment(
    public val cdCollection: String?
  ) : NavDirections {
    public override val actionId: Int = R.id.action_toAddEditCollectionsFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null cdCollection still writes the key, with a null value, so the destination sees the
        // argument as present.
        result.putString("cdCollection", this.cdCollection)
        return result
      }
  }

  private data class ActionToCollectionSlideShowActivity(
    public val collectionCell: CollectionCell
  ) : NavDirections {
    public override val actionId: Int = R.id.action_toCollectionSlideShowActivity

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The type check runs each time arguments is read and decides how the cell is stored.
        // Parcelable is tried first, so a class implementing both interfaces is always parcelled,
        // Serializable is the fallback, and a class with neither throws here when navigation reads
        // the Bundle, not when the factory is called.
        if (Parcelable::class.java.isAssignableFrom(CollectionCell::class.java)) {
          result.putParcelable("collectionCell", this.collectionCell as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CollectionCell::class.java)) {
          result.putSerializable("collectionCell", this.collectionCell as Serializable)
        } else {
          throw UnsupportedOperationException(CollectionCell::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionToLoginSignUpBottomSheetFragment(
    public val agent: Agent? = null
  ) : NavDirections {
    public override val actionId: Int = R.id.action_toLoginSignUpBottomSheetFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The checks match the collection cell branch but have no throwing else, so if Agent
        // implemented neither interface the "agent" key would just be left out.
        if (Parcelable::class.java.isAssignableFrom(Agent::class.java)) {
          // The nullable cast lets a null agent through, so the default call with no agent stores
          // "agent" with a null value instead of failing.
          result.putParcelable("agent", this.agent as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Agent::class.java)) {
          result.putSerializable("agent", this.agent as Serializable?)
        }
        return result
      }
  }

  /**
   * Factories whose names show the target; the ones with no parameters return
   * ActionOnlyNavDirections, whose arguments Bundle is empty.
   */
  public companion object {
    public fun actionToMyAccountFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_toMyAccountFragment)

    public fun actionToFavtListingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_toFavtListingFragment)

    public fun actionToPriceTackerListingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_toPriceTackerListingFragment)

    public fun toPropertyDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.to_PropertyDetailsFragment)

    public fun actionToSavedSearchNotificationsListingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_toSavedSearchNotificationsListingFragment)

    public fun actionToMyAccountSavedSearchesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionTo_myAccountSavedSearchesFragment)

    public fun actionToMyAccountSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionTo_myAccountSettingsFragment)

    /**
     * daysBack defaults to 1, so actionToSearchUpdatesFragment(cdSearchId = "abc") yields a Bundle
     * with daysBack 1 and cdSearchId "abc".
     */
    public fun actionToSearchUpdatesFragment(daysBack: Int = 1, cdSearchId: String): NavDirections =
        org.vp.android.apps.search.MyaccountDirections.ActionToSearchUpdatesFragment(daysBack, cdSearchId)

    public fun actionToMyAccountSearchNotificationsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionTo_myAccountSearchNotificationsFragment)

    public fun actionToMyAccountFavtNotificationsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionTo_myAccountFavtNotificationsFragment)

    public fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
        org.vp.android.apps.search.MyaccountDirections.ActionToChangePasswordFragment(token, mode)

    public fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections
        = org.vp.android.apps.search.MyaccountDirections.ActionToImageGalleryScreen(listImages, title)

    public fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_mapDirectionsMapViewBottomSheetFragment)

    public fun actionToMyAccountCollectionsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_toMyAccountCollectionsFragment)

    public fun actionToCollectionCommentScreen(cdCollection: String): NavDirections =
        org.vp.android.apps.search.MyaccountDirections.ActionToCollectionCommentScreen(cdCollection)

    public fun actionToInviteCollectionFragment(cdCollection: String): NavDirections =
        org.vp.android.apps.search.MyaccountDirections.ActionToInviteCollectionFragment(cdCollection)

    public fun actionToAddEditCollectionsFragment(cdCollection: String?): NavDirections =
        org.vp.android.apps.search.MyaccountDirections.ActionToAddEditCollectionsFragment(cdCollection)

    public fun actionToViewCollectionTabFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_toViewCollectionTabFragment)

    /**
     * The cell's type is checked only when arguments is read, so an unsupported type still builds
     * a request here and fails only once navigation runs.
     */
    public fun actionToCollectionSlideShowActivity(collectionCell: CollectionCell):
        NavDirections = org.vp.android.apps.search.MyaccountDirections.ActionToCollectionSlideShowActivity(collectionCell)

    /**
     * agent may be left out, which is useful when no agent is chosen yet; it then follows the null
     * path in the getter above.
     */
    public fun actionToLoginSignUpBottomSheetFragment(agent: Agent? = null): NavDirections =
        org.vp.android.apps.search.MyaccountDirections.ActionToLoginSignUpBottomSheetFragment(agent)
  }
}
