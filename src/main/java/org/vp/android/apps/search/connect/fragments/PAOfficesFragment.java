/*
 * Fetches a list of offices from the public API endpoint "connect/loadOffices" and shows each
 * office as a cell in a RecyclerView through CellAdapter. Tapping a row opens a dialog offering to
 * dial the office, get directions, or show its agents. The agents option is left out when the app
 * value HIDES_AGENTS is set. The loaded list survives recreation: onSaveInstanceState stores it
 * under a freshly generated key, and the next onCreateView reads it back and deletes it. Agent
 * navigation goes to a host that implements OnFragmentInteractionListener, while analytics and
 * error messages assume the host is a UniversalActivity.
 */
package org.vp.android.apps.search.connect.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.vp.android.apps.search.R;
import org.vp.android.apps.search.common.activities.UniversalActivity;
import org.vp.android.apps.search.common.adapters.CellAdapter;
import org.vp.android.apps.search.common.callbacks.VPCallback;
import org.vp.android.apps.search.common.helpers.AppDefaults;
import org.vp.android.apps.search.common.helpers.DialogHelper;
import org.vp.android.apps.search.common.helpers.HashMapHelper;
import org.vp.android.apps.search.common.helpers.InstanceStateHelper;
import org.vp.android.apps.search.common.helpers.JsonHelper;
import org.vp.android.apps.search.common.helpers.StringHelper;
import org.vp.android.apps.search.common.helpers.URLHelper;
import org.vp.android.apps.search.common.helpers.VPLog;
import org.vp.android.apps.search.common.helpers.VPPublicApiClient;

public class PAOfficesFragment extends Fragment  {

    private static final String _TAG = PAOfficesFragment.class.getName();

    /**
     * Inflated once and kept for the life of this fragment object, so a second onCreateView
     * returns the same view tree instead of inflating again.
     */
    private View mView;
    private OnFragmentInteractionListener mListener;
    private RecyclerView cellList;
    /**
     * Row maps as parsed from the API response; null until a load succeeds or saved state is
     * restored.
     */
    private ArrayList<HashMap<String, Object>> offices;

    public PAOfficesFragment() {}

    public static PAOfficesFragment newInstance() {
        return new PAOfficesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_pa_offices, container, false);
        }

        cellList = mView.findViewById(R.id.cell_list);

        // The bundle holds only a key; the list itself is stored by InstanceStateHelper. It is
        // deleted right after being read, and the key is removed, so each saved copy is restored
        // at most once.
        if (savedInstanceState != null && savedInstanceState.containsKey("INSTANCE_STATE_KEY")) {
            String instanceStateKey = savedInstanceState.getString("INSTANCE_STATE_KEY");
            offices = InstanceStateHelper.restoreArrayList(getContext(), instanceStateKey, "offices");
            InstanceStateHelper.deleteWithInstanceStateKey(getContext(), instanceStateKey);
            savedInstanceState.remove("INSTANCE_STATE_KEY");
        }

        // A null or empty list triggers a network load; a list that is already present, whether
        // kept or restored, is rebound without a request.
        if (offices == null || offices.size() == 0) {
            loadOffices();
        }
        else {
            reloadData();
        }

        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle instanceState) {
        super.onSaveInstanceState(instanceState);

        // A new key is generated on every save. The key is written even when offices is null, in
        // which case the restore step finds nothing under it.
        String instanceStateKey = InstanceStateHelper.generateInstanceKey();

        instanceState.putString("INSTANCE_STATE_KEY", instanceStateKey);
        if (offices != null) {
            InstanceStateHelper.saveArrayList(getContext(), instanceStateKey, "offices", offices);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface is only logged; mListener stays null
            // and "View Our Agents" then does nothing.
            mListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            VPLog.w(_TAG, context.toString() + " doesn't implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    // Loads the office list from the API and shows it

    private void loadOffices() {
        VPLog.d(_TAG, "--- Start loadOffices ---");

        final View progressBar = mView.findViewById(R.id.fragment_progress_bar);

        VPPublicApiClient.getInstance().get(getActivity(), "connect/loadOffices", progressBar, null, new VPCallback() {
            @Override
            public void onPostExecute(Object result) {
                // The response can arrive after the fragment is detached, when getActivity() and
                // the views are no longer usable, so the result is dropped in that case.
                if (PAOfficesFragment.this.isAdded()) {
                    HashMap<String, Object> vpReturn = (HashMap<String, Object>) result;
                    // On failure offices is left unchanged and the list is not refreshed.
                    if (HashMapHelper.getBoolean(vpReturn, "IS_SUCCESSFUL")) {
                        JSONObject officesJson = (JSONObject) vpReturn.get("RESPONSE_JSON");
                        HashMap<String, Object> officesHash = JsonHelper.jsonObjectToHashMap(officesJson);
                        // The office rows are read from the "offices" array inside the response
                        // JSON.
                        offices = HashMapHelper.getArrayList(officesHash, "offices");
                        reloadData();
                    }
                }
            }
        });
    }

    private void reloadData() {
        VPLog.d(_TAG, "--- Start reloadData ---");

        cellList.setHasFixedSize(true);
        cellList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The first call creates the adapter with the "OfficeTableViewCell" layout and this
        // fragment. Later calls swap in the new list and notify the existing adapter, so the
        // scroll container is not rebuilt.
        CellAdapter cellAdapter = (CellAdapter) cellList.getAdapter();
        if (cellAdapter == null) {
            cellAdapter = new CellAdapter(getActivity(), this, offices);
            cellAdapter.setDefaultTableViewCell("OfficeTableViewCell");
            cellList.setAdapter(cellAdapter);
        } else {
            cellAdapter.setObjects(offices);
            cellAdapter.notifyDataSetChanged();
        }
    }

    // MARK: - Cell Actions

    public void didSelectMenuItem(HashMap<String, Object> rowObject) {
        // A menu-item selection opens the same option dialog as a row tap.
        VPLog.d(_TAG, "--- Start didSelectMenuItem ---");
        didSelectRow(rowObject);
    }

    public void didSelectRow(final HashMap<String, Object> rowObject) {
        VPLog.d(_TAG, "--- Start didSelectRow ---");

        AppDefaults appDefaults = AppDefaults.getInstance();
        CharSequence[] optionArray;
        // A valid HIDES_AGENTS value shrinks the options to two, so index 2 can never be chosen in
        // the click handler below.
        if (StringHelper.isStringValid(appDefaults.getAppValue("HIDES_AGENTS"))) {
            optionArray = new CharSequence[2];
            optionArray[0]  = "Call";
            optionArray[1]  = "Get Directions";
        }
        else {
            optionArray = new CharSequence[3];
            optionArray[0]  = "Call";
            optionArray[1]  = "Get Directions";
            optionArray[2] = "View Our Agents";
        }

        DialogHelper.showAlert(getActivity(), optionArray, "Contact " + HashMapHelper.getString(rowObject, "O_NM_OFFICE"), null, null, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                // id is the index of the tapped entry in optionArray. For example, tapping "Get
                // Directions" gives 1 and opens directions, with no analytics event, unlike
                // mapClicked.
                switch (id) {
                    case 0:
                        phoneClickedAction(rowObject);
                        break;

                    case 1:
                        mapClickedAction(rowObject);
                        break;

                    case 2:
                        viewOurAgents(rowObject);
                        break;
                }
            }
        }, null);
    }

    // MARK: - Cell Handlers

    public void phoneClicked(HashMap<String, Object> rowObject) {
        VPLog.d(_TAG, "--- Start phoneClicked ---");

        // analytics
        UniversalActivity universalActivity = (UniversalActivity)getActivity();
        // The Activity is cast to UniversalActivity, so a host of another type throws
        // ClassCastException here. A "Call Tap" event is logged before dialing.
        universalActivity.gaTrackEvent("Call Tap", "Call - " + HashMapHelper.getString(rowObject, "O_NM_OFFICE"));

        // call
        phoneClickedAction(rowObject);
    }

    public void mapClicked(HashMap<String, Object> rowObject) {
        VPLog.d(_TAG, "--- Start mapClicked ---");

        // analytics
        UniversalActivity universalActivity = (UniversalActivity)getActivity();
        // Same as phoneClicked, but it logs a "Directions Tap" event before opening directions.
        universalActivity.gaTrackEvent("Directions Tap", "Directions - " + HashMapHelper.getString(rowObject, "O_NM_OFFICE"));

        mapClickedAction(rowObject);
    }

    // MARK: - Cell Actions

    public void phoneClickedAction(HashMap<String, Object> rowObject) {
        VPLog.d(_TAG, "--- Start phoneClickedAction ---");

        // call via intent
        String callNumber = HashMapHelper.getString(rowObject, "O_TELEPHONE1").replaceAll("[^0-9-+()]", "");

        // The regex above removes every character not listed in the class, so "Tel: 555 1234"
        // becomes "5551234". ACTION_DIAL only opens the dialer with the number filled in and does
        // not place the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + callNumber));

        try {
            startActivity(callIntent);
        }
        catch (Exception e) {
            VPLog.d(_TAG, "Could not call: " + e.toString());
            UniversalActivity universalActivity = (UniversalActivity)getActivity();
            universalActivity.flashBrandedMessage(mView.findViewById(R.id.fragment_progress_bar), "Device cannot make calls.");
        }
    }

    public void mapClickedAction(HashMap<String, Object> rowObject) {
        VPLog.d(_TAG, "--- Start mapClickedAction ---");

        // if no lat/lng then only use address in query, otherwise use lat/lng
        String query = HashMapHelper.getString(rowObject, "O_ADDRESS_01") + " " + HashMapHelper.getString(rowObject, "O_CITY") + " " + HashMapHelper.getString(rowObject, "O_CD_STATE") + " " + HashMapHelper.getString(rowObject, "O_ZIPCODE");
        // Coordinates replace the address only when both are nonzero. For example, 40.1 and -75.2
        // give the query "40.1,-75.2", while a zero in either one keeps the street, city, state
        // and zip string.
        double latitude = HashMapHelper.getDouble(rowObject, "O_RES_LAT");
        double longitude = HashMapHelper.getDouble(rowObject, "O_RES_LONG");
        if (latitude != 0 && longitude != 0) {
            query = latitude + "," + longitude;
        }

        // output
        VPLog.d(_TAG, "query: " + query);

        // set directions with intent
        Intent directionsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:mode=d&q=" + URLHelper.encode(query)));
        // Restricting the intent to the Google Maps package means that, without that app,
        // startActivity fails and the catch block shows "Google Maps not found on device."
        directionsIntent.setPackage("com.google.android.apps.maps");

        try {
            //try to open google maps
            startActivity(directionsIntent);
        }
        catch (Exception e) {
            VPLog.d(_TAG, "Could not start directions intent: " + e.toString());
            UniversalActivity universalActivity = (UniversalActivity)getActivity();
            universalActivity.flashBrandedMessage(mView.findViewById(R.id.fragment_progress_bar), "Google Maps not found on device.");
        }
    }

    public void viewOurAgentsAction(HashMap<String, Object> rowObject) {
        VPLog.d(_TAG, "--- Start viewOurAgentsAction ---");
        // With no listener attached (detached, or a host without the interface), the request is
        // silently ignored.
        if (mListener != null) {
            // The office is identified to the host by its O_CD_OFFICE code.
            mListener.moveToOfficeAgents(HashMapHelper.getString(rowObject, "O_CD_OFFICE"));
        }
    }

    /**
     * Implemented by the host Activity to switch to the agent list for a given office code.
     */
    public interface OnFragmentInteractionListener {
        void moveToOfficeAgents(String officeCode);
    }

    public void viewOurAgents(HashMap<String, Object> rowObject){
        VPLog.d(_TAG, "--- Start viewOurAgents ---");
        viewOurAgentsAction(rowObject);
    }
}
