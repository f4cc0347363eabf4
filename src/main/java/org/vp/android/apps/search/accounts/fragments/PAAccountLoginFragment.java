/*
 * Runs a sign-in screen that either registers a new account or signs in an existing one, depending
 * on selectedAccountType: 0 shows the registration cells and any other value shows the login
 * cells. On resume it fetches the cell definitions and the active agent list from the agent API if
 * either is missing; otherwise it only rebinds the list. Agent choices, whether passed in,
 * restored or returned by the picker, go through pickedValue, which writes the agent into the
 * registration cd_Agent cell and rebinds. Submitting gathers the cell values, checks the "R"
 * required keys and posts to the server. On success it stores the session, broadcasts
 * ACCOUNT_VALIDATION_NOTIFICATION, registers the push token and calls done, which reports
 * loginSuccess or loginCancel to the host.
 */
package org.vp.android.apps.search.accounts.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.vp.android.apps.search.R;
import org.vp.android.apps.search.common.activities.UniversalActivity;
import org.vp.android.apps.search.common.adapters.CellAdapter;
import org.vp.android.apps.search.common.callbacks.VPCallback;
import org.vp.android.apps.search.common.fragments.VPTablePickerFragment;
import org.vp.android.apps.search.common.helpers.AccountHelper;
import org.vp.android.apps.search.common.helpers.AgentBranding;
import org.vp.android.apps.search.common.helpers.AppDefaults;
import org.vp.android.apps.search.common.helpers.DataManager;
import org.vp.android.apps.search.common.helpers.DialogHelper;
import org.vp.android.apps.search.common.helpers.HashMapHelper;
import org.vp.android.apps.search.common.helpers.InstanceStateHelper;
import org.vp.android.apps.search.common.helpers.JsonHelper;
import org.vp.android.apps.search.common.helpers.KeyboardHelper;
import org.vp.android.apps.search.common.helpers.KeystoreUserPass;
import org.vp.android.apps.search.common.helpers.StringHelper;
import org.vp.android.apps.search.common.helpers.VPLog;
import org.vp.android.apps.search.common.helpers.VPPublicApiClient;
import org.vp.android.apps.search.common.helpers.VPUtil;

/**
 * Implements the table picker listener so that an agent chosen in VPTablePickerFragment comes back
 * through pickedValue. The fragment also passes itself to CellAdapter as the second argument, next
 * to the cell list. Each callback first checks isAdded, so a response that arrives after the
 * fragment is gone does nothing.
 */
public class PAAccountLoginFragment extends Fragment implements VPTablePickerFragment.OnFragmentInteractionListener {

    private static final String _TAG = PAAccountLoginFragment.class.getName();
    /**
     * Server-supplied cell set for signing in to an existing account. Its "CELLS" entry is the
     * list of rows the adapter shows. Its "R" entry maps each required key to the label used in
     * the "is required" message.
     */
    private HashMap<String, Object>                 loginCells;
    /**
     * Cell set for creating an account, with the same "CELLS" and "R" layout as loginCells. Its
     * cd_Agent cell holds the chosen agent: "V1" is the agent code and "V" is the full name.
     */
    private HashMap<String, Object>                 registrationCells;
    /**
     * Active agents from loadActiveAgents. Each entry is read for A_CD_AGENT and A_FULLNAME, and
     * the list is what pickAgent hands to the picker.
     */
    private ArrayList<HashMap<String, Object>>      agents;
    /**
     * The agent last applied by pickedValue, kept by reference and not copied. createNewAccount
     * sends its cd_Agent, and pickAgent clears it before the picker opens.
     */
    private HashMap<String, Object>                 selectedAgent;
    /**
     * Agent handed in through setSelectedAgent. getVOWLoginCells sends its cd_Agent as a query
     * parameter and applies it once the cells arrive. While it is set, loadActiveAgents does not
     * auto-select the previously branded agent.
     */
    private HashMap<String, Object>                 tempAgent;
    /**
     * 0 selects the registration cells and createNewAccount; any other value selects the login
     * cells and loginExistingAccount. Only toggleAccountType changes it at runtime, from the
     * sender's "VI" value.
     */
    private int                                     selectedAccountType;
    /**
     * Becomes true only after a create or login succeeds. done reads it to choose between
     * loginSuccess and loginCancel, and onAttach resets it to false.
     */
    private boolean                                 fireCallback;
    private static final String                     ARG_MLISTENER_ENABLED = "ARG_MLISTENER_ENABLED";

    /**
     * Inflated root view. reloadData and every message or progress call look up children in it, so
     * those methods need onCreateView to have run.
     */
    private View                                    mView;

    /**
     * When false, onAttach never binds the host as a listener, so done takes the branch where the
     * fragment removes itself.
     */
    private boolean                     mListenerEnabled;
    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        void loginSuccess();
        void loginCancel();
    }

    /**
     * Sets no arguments, so onAttach falls back to treating the listener as enabled.
     */
    public static PAAccountLoginFragment newInstance() {

        return new PAAccountLoginFragment();

    }

    /**
     * Stores the flag in the arguments bundle so it survives recreation; onAttach reads it back on
     * every attach.
     */
    public static PAAccountLoginFragment newInstance(boolean mListenerEnabled) {

        PAAccountLoginFragment fragment = new PAAccountLoginFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARG_MLISTENER_ENABLED, mListenerEnabled);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_pa_account_login, container, false);
        // Restoring here, after onAttach, lets the saved selectedAccountType and fireCallback
        // override the defaults that onAttach just set. It also runs before onResume, so a full
        // restore skips the network fetch.
        restoreSavedInstanceState(savedInstanceState);

        return mView;

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

        super.onSaveInstanceState(outState);

        // A fresh key is generated on every save. The large maps and the agent list go to
        // InstanceStateHelper storage under that key, and only the key and the primitive fields go
        // into the Bundle. Null fields are simply not written.
        String instanceStateKey = InstanceStateHelper.generateInstanceKey();
        outState.putString("INSTANCE_STATE_KEY", instanceStateKey);

        if (loginCells != null)
        {
            InstanceStateHelper.saveHashMap(this.getContext(), instanceStateKey, "loginCells", loginCells);
        }

        if (registrationCells != null)
        {
            InstanceStateHelper.saveHashMap(this.getContext(), instanceStateKey, "registrationCells", registrationCells);
        }

        if (selectedAgent != null)
        {
            InstanceStateHelper.saveHashMap(this.getContext(), instanceStateKey, "selectedAgent", selectedAgent);
        }

        if (agents != null)
        {
            InstanceStateHelper.saveArrayList(this.getContext(), instanceStateKey, "agents", agents);
        }

        // Primitives fit in the Bundle and are read back directly by restoreSavedInstanceState.
        outState.putInt("selectedAccountType", selectedAccountType);
        outState.putBoolean("fireCallback", fireCallback);

        if (tempAgent != null)
        {
            InstanceStateHelper.saveHashMap(this.getContext(), instanceStateKey, "tempAgent", tempAgent);
        }

        outState.putInt("selectedAccountType", selectedAccountType);

    }

    @Override
    public void onAttach(final Context context) {

        super.onAttach(context);

        // With no arguments bundle, for example after the no-argument newInstance, the listener
        // defaults to enabled.
        if (this.getArguments() != null)
        {
            mListenerEnabled = this.getArguments().getBoolean(ARG_MLISTENER_ENABLED);
        }
        else
        {
            mListenerEnabled = true;
        }

        if (mListenerEnabled)
        {
            try {
                // If the host does not implement the interface, the warning is logged and
                // mListener stays null. done then removes the fragment itself rather than calling
                // back.
                mListener = (OnFragmentInteractionListener) context;
            } catch (ClassCastException e) {
                VPLog.w(_TAG, context.toString()
                        + " doesn't implement OnFragmentInteractionListener");
            }
        }

        // Each attach starts from "not succeeded" on the registration view. A saved state restored
        // in onCreateView, which runs later, replaces these values.
        fireCallback = false;
        selectedAccountType = 0;

    }

    @Override
    public void onResume() {

        VPLog.d(_TAG, "--- Start onResume ---");

        super.onResume();
        // Setup is needed if any of the three collections is null or empty. For example, a restore
        // that brought back all three with content only rebinds the list. If the agent list came
        // back empty, both requests are made again.
        boolean needSetup = false;

        if (loginCells == null || loginCells.size() <= 0 || registrationCells == null
                || registrationCells.size() <= 0 || agents == null || agents.size() <= 0) {
            needSetup = true;
        }

        if (needSetup) {
            // The two requests are independent and their callbacks can complete in either order.
            getVOWLoginCells();
            loadActiveAgents();
        } else {
            reloadData();
        }

    }

    @Override
    public void onDetach() {

        super.onDetach();
        // Dropping the host reference means a later done call cannot report to an activity that is
        // no longer attached.
        mListener = null;

    }

    /**
     * Restores the large fields from InstanceStateHelper using the key saved in the Bundle. It
     * then deletes the stored entries and removes the key, so the same snapshot is not read twice.
     * If the Bundle lacks a key, the matching field keeps its current value.
     */
    private void restoreSavedInstanceState(final Bundle savedInstanceState) {

        VPLog.d(_TAG, "--- Start restoreSavedInstanceState ---");
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("INSTANCE_STATE_KEY")) {

                String instanceStateKey = savedInstanceState.getString("INSTANCE_STATE_KEY");

                loginCells = InstanceStateHelper.restoreHashMap(this.getContext(),
                        instanceStateKey, "loginCells");
                registrationCells = InstanceStateHelper.restoreHashMap(this.getContext(),
                        instanceStateKey, "registrationCells");
                selectedAgent = InstanceStateHelper.restoreHashMap(this.getContext(),
                        instanceStateKey, "selectedAgent");
                agents = InstanceStateHelper.restoreArrayList(this.getContext(), instanceStateKey,
                        "agents");
                tempAgent = InstanceStateHelper.restoreHashMap(this.getContext(),
                        instanceStateKey, "tempAgent");
                // Deleting after reading keeps one snapshot per save from building up in storage.
                InstanceStateHelper.deleteWithInstanceStateKey(this.getContext(),
                        instanceStateKey);
                savedInstanceState.remove("INSTANCE_STATE_KEY");

            }

            if (savedInstanceState.containsKey("selectedAccountType")) {
                selectedAccountType = savedInstanceState.getInt("selectedAccountType");
                VPLog.d(_TAG, "selectedAccountType restored from savedInstanceState");
            }

            if (savedInstanceState.containsKey("fireCallback")) {
                fireCallback = savedInstanceState.getBoolean("fireCallback");
                VPLog.d(_TAG, "fireCallback restored from savedInstanceState");
            }

            if (savedInstanceState.containsKey("selectedAccountType")) {
                selectedAccountType = savedInstanceState.getInt("selectedAccountType");
            }

        }
    }

    /**
     * Builds the cell request from two inputs: the pending tempAgent's cd_Agent, or an empty
     * string, and whether PROMO_AGENT_CREDS holds a non-empty cd_Agent. For example, with
     * tempAgent cd_Agent "12" and no promo entry, the query ends "cd_Agent=12&isPromo=no".
     */
    private void getVOWLoginCells() {

        VPLog.d(_TAG, "--- Start getVOWLoginCells ---");
        String cd_Agent = "";

        if (tempAgent != null && StringHelper.isStringValid(tempAgent.get("cd_Agent"))) {
            cd_Agent = StringHelper.strSafe(tempAgent.get("cd_Agent"));
        }

        SharedPreferences promoAgentPrefs = this.getContext().getSharedPreferences("PROMO_AGENT_CREDS", Context.MODE_PRIVATE);
        // A successful create or login clears these prefs, so later requests send isPromo=no.
        String promo_cd_Agent = promoAgentPrefs.getString("cd_Agent", "");

        String url = AppDefaults.getInstance().getVpAgentAPIBaseURLString()
                + "account/getVOWLoginCells?cd_Agent=" + cd_Agent + "&isPromo="
                + (promo_cd_Agent.length() > 0 ? "yes" : "no");
        VPPublicApiClient.getInstance().get(this.getActivity(), url, null, null, new VPCallback() {
            @Override
            public void onPostExecute(Object obj) {

                // The response can arrive after the fragment has been removed, when getActivity
                // and mView are no longer usable.
                if (isAdded()) {

                    final HashMap<String, Object> m = (HashMap<String, Object>) obj;
                    // On failure the cell fields stay as they were and nothing is shown. Because
                    // they stay empty, the next onResume makes the request again.
                    if (m != null && HashMapHelper.getBoolean(m, "IS_SUCCESSFUL")) {

                        HashMap<String, Object> response = JsonHelper
                                .jsonObjectToHashMap((JSONObject) m.get("RESPONSE_JSON"));

                        loginCells = (HashMap<String, Object>) response.get("LOGINCELLS");
                        registrationCells = (HashMap<String, Object>) response.get("REGISTRATIONCELLS");

                        // pickedValue writes the agent into the registration cells, so a pending
                        // tempAgent can only be applied once those cells have arrived. Every
                        // branch ends in reloadData.
                        if (tempAgent != null && tempAgent.size() > 0) {
                            pickedValue(tempAgent);
                        } else if (selectedAgent != null && selectedAgent.size() > 0) {
                            pickedValue(selectedAgent);
                        } else {
                            reloadData();
                        }

                    }

                }
            }
        });

    }

    /**
     * Loads the agents for the picker. When no tempAgent is pending, it also reselects the agent
     * whose A_CD_AGENT equals the previous branding read from AccountHelper. The loop does not
     * stop at the first match, so with repeated codes the last matching agent is the one left
     * selected.
     */
    private void loadActiveAgents() {

        VPLog.d(_TAG, "--- Start loadActiveAgents ---");
        VPPublicApiClient.getInstance().get(this.getActivity(),
                AppDefaults.getInstance().getVpAgentAPIBaseURLString() + "connect/loadActiveAgents",
                null, null, new VPCallback() {
                    @Override
                    public void onPostExecute(Object obj) {

                        if (isAdded()) {

                            final HashMap<String, Object> m = (HashMap<String, Object>) obj;
                            if (HashMapHelper.getBoolean(m, "IS_SUCCESSFUL")) {
                                HashMap<String, Object> response = JsonHelper
                                        .jsonObjectToHashMap((JSONObject) m.get("RESPONSE_JSON"));
                                agents = HashMapHelper.getArrayList(response, "agents");

                                // A pending tempAgent takes precedence, so the previous branding
                                // is only used when the caller supplied no agent.
                                if (tempAgent == null || tempAgent.size() == 0) {

                                    final String previousBranding =
                                            AccountHelper.getInstance().readPreviousBranding(getActivity());
                                    if (StringHelper.isStringValid(previousBranding)) {
                                        for (final HashMap<String, Object> agent : agents) {
                                            if (HashMapHelper.getString(agent, "A_CD_AGENT")
                                                    .equals(previousBranding)) {
                                                // pickedValue writes into registrationCells, so this
                                                // step relies on the cell set already being loaded.
                                                pickedValue(agent);
                                            }
                                        }
                                    }

                                }

                            }

                        }

                    }
                });

    }

    /**
     * Stores the caller's map itself and adds a cd_Agent key copied from A_CD_AGENT, so the
     * caller's map is changed as well. It only takes effect on the next getVOWLoginCells call. If
     * onResume finds all data present, only reloadData runs and this agent is not applied.
     */
    public void setSelectedAgent(final HashMap<String, Object> agent) {

        VPLog.d(_TAG, "--- Start setSelectedAgent ---");

        tempAgent = agent;
        tempAgent.put("cd_Agent", tempAgent.get("A_CD_AGENT"));

    }

    // TablePickerFragment implementation
    @Override
    public void pickedValue(HashMap<String,Object> agent) {
        // Applies an agent from the picker, from tempAgent, from the saved selection or from the
        // previous-branding match. It records the agent, logs an analytics event with its full
        // name, fills the registration cd_Agent cell and rebinds the list. The host activity must
        // be a UniversalActivity because of the cast.
        VPLog.d(_TAG, "--- Start pickedValue ---");

        selectedAgent = agent;
        // Agents from the loaded list carry only A_CD_AGENT, so the code is copied into cd_Agent.
        // This changes the shared map in the agents list too.
        if (!StringHelper.isStringValid(selectedAgent.get("cd_Agent"))) {
            selectedAgent.put("cd_Agent", selectedAgent.get("A_CD_AGENT"));
        }

        String cd_Agent = HashMapHelper.getString(selectedAgent, "cd_Agent");
        String A_FULLNAME = HashMapHelper.getString(selectedAgent, "A_FULLNAME");

        ((UniversalActivity) this.getActivity()).gaTrackEvent("Selected Agent",
                StringHelper.strSafe(A_FULLNAME));

        ArrayList<HashMap<String, Object>> cells = HashMapHelper.getArrayList(
                registrationCells, "CELLS");
        // For example, an agent with A_CD_AGENT "12" and A_FULLNAME "Jane Doe" gives the cell V1
        // "12" and V "Jane Doe". If no cd_Agent cell is found, only a warning is logged, but the
        // list is still rebound.
        int idx = VPUtil.indexOfCellKey(cells, "cd_Agent");
        VPLog.d(_TAG, "cd_Agent cell found at index: " + idx);
        if (idx > -1) {
            HashMap<String, Object> cd_AgentCell = cells.get(idx);
            cd_AgentCell.put("V1", cd_Agent);
            cd_AgentCell.put("V", A_FULLNAME);
        } else {
            VPLog.w(_TAG, "idx is -1");
        }

        reloadData();

    }

    /**
     * Looks up the RecyclerView on each call. The first call creates a CellAdapter with this
     * fragment and the chosen cell list. Later calls swap the adapter's objects, so switching
     * account type reuses the same adapter. The list is chosen by selectedAccountType: 0 uses the
     * registration cells and anything else uses the login cells.
     */
    private void reloadData() {

        VPLog.d(_TAG, "--- Start reloadData ---");

        RecyclerView mRecyclerView = mView.findViewById(R.id.cell_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        CellAdapter adapter = (CellAdapter) mRecyclerView.getAdapter();
        if (adapter == null) {
            if (selectedAccountType == 0) {
                VPLog.d(_TAG, "Using registrationCells");
                adapter = new CellAdapter(this.getActivity(), this,
                        HashMapHelper.getArrayList(registrationCells, "CELLS"));
            } else {
                VPLog.d(_TAG, "Using loginCells");
                adapter = new CellAdapter(this.getActivity(), this,
                        HashMapHelper.getArrayList(loginCells, "CELLS"));
            }
            mRecyclerView.setAdapter(adapter);
        } else {
            if (selectedAccountType == 0) {
                VPLog.d(_TAG, "Using registrationCells");
                adapter.setObjects(HashMapHelper.getArrayList(registrationCells, "CELLS"));
            } else {
                VPLog.d(_TAG, "Using loginCells");
                adapter.setObjects(HashMapHelper.getArrayList(loginCells, "CELLS"));
            }
        }
        // Runs in both branches, because setObjects alone does not redraw the rows.
        adapter.notifyDataSetChanged();

    }

    /**
     * Collects the registration values through grabPostBackArgumentsFromSections and checks each
     * key in "R". The first empty value shows "<label> is required" and stops the loop, so the
     * request is not sent. For example, R {"CC_FIRSTNAME": "First Name"} with a blank first name
     * shows "First Name is required". HashMap key order is unspecified, so which missing field is
     * reported first is not fixed.
     */
    private void createNewAccount() {

        VPLog.d(_TAG, "--- Start createNewAccount ---");

        ArrayList<HashMap<String, Object>> sections = new ArrayList<>();
        sections.add(registrationCells);
        final HashMap<String, Object> postBack = VPUtil.grabPostBackArgumentsFromSections(
                sections, null);

        boolean pass = true;
        HashMap<String, Object> required = HashMapHelper.getHashMap(registrationCells, "R");
        if (required != null && required.size() > 0) {
            for (String key : required.keySet()) {
                String value = HashMapHelper.getString(postBack, key);
                if (!StringHelper.isStringValid(value)) {
                    ((UniversalActivity) this.getActivity()).flashBrandedMessage(
                            mView.findViewById(R.id.fragment_progress_bar),
                            HashMapHelper.getString(required, key) + " is required");
                    pass = false;
                    break;
                }
            }
        }

        VPLog.d(_TAG, "pass: " + pass);
        // cd_Agent comes from the picked agent. With none picked, it falls back to the previous
        // branding from AccountHelper. It is filled in even when validation failed, but is only
        // sent when pass is true.
        if (selectedAgent != null && selectedAgent.size() > 0) {
            postBack.put("cd_Agent", HashMapHelper.getString(selectedAgent, "cd_Agent"));
        } else {
            postBack.put("cd_Agent",
                    AccountHelper.checkForPreviousBranding(this.getActivity()));
        }

        if (pass) {
            // Passing the progress bar view lets the client show progress while the request runs.
            VPPublicApiClient.getInstance().post(this.getActivity(), "account/createNewAccount",
                    postBack, mView.findViewById(R.id.fragment_progress_bar), null,
                    new VPCallback() {
                        @Override
                        public void onPostExecute(Object obj) {

                            if (isAdded()) {

                                final HashMap<String, Object> m = (HashMap<String, Object>) obj;
                                if (HashMapHelper.getBoolean(m, "IS_SUCCESSFUL")) {
                                    HashMap<String, Object> response = JsonHelper
                                            .jsonObjectToHashMap((JSONObject) m.get("RESPONSE_JSON"));
                                    final String message = HashMapHelper.getString(response, "message");
                                    // A server message means no account was created in this call.
                                    // The message is shown, and a message containing "Please
                                    // login" switches to the login cells by calling
                                    // toggleAccountType with VI "1".
                                    if (StringHelper.isStringValid(message)) {
                                        ((UniversalActivity) getActivity()).flashBrandedMessage(
                                                mView.findViewById(R.id.fragment_progress_bar),
                                                message, new VPCallback() {
                                                    @Override
                                                    public void onPostExecute(Object obj) {

                                                        if (message.indexOf("Please login") != -1) {

                                                            HashMap<String, Object> params = new HashMap<>();
                                                            params.put("VI", "1");
                                                            toggleAccountType(params);

                                                        }

                                                    }
                                                });
                                    } else {
                                        ((UniversalActivity) getActivity()).flashBrandedMessage(
                                                mView.findViewById(R.id.fragment_progress_bar),
                                                "An account has been created for "
                                                        + HashMapHelper.getString(postBack, "CC_FIRSTNAME")
                                                        + " "
                                                        + HashMapHelper.getString(postBack, "CC_LASTNAME"),
                                                new VPCallback() {
                                                    @Override
                                                    public void onPostExecute(Object obj) {

                                                        if (!isAdded()) {
                                                            return;
                                                        }

                                                        String cd_Contact = HashMapHelper.getString(response, "cd_Contact");
                                                        String hashedPass = HashMapHelper.getString(response, "hashedPass");
                                                        String email = HashMapHelper.getString(response, "email");
                                                        String cd_Agent = HashMapHelper.getString(response, "cd_Agent");
                                                        String agentPhoto = HashMapHelper.getString(response, "agentPhoto");

                                                        // The client id is set first so the tracking step
                                                        // below reads the new id as its customer user id.
                                                        DataManager.getInstance().setClientId(cd_Contact);

                                                        if (AppDefaults.getInstance().usesAppsFlyerTracking()) {
                                                            AppsFlyerLib.getInstance().setCustomerUserId(DataManager.getInstance().getClientId());
                                                            AppsFlyerLib.getInstance().trackEvent(getContext(), "registration", new HashMap<>());
                                                        }
                                                        // The auth data is forwarded only when the flag is
                                                        // on, a context exists and the response carries
                                                        // LEADBOOSTER_AUTH_DATA. Event 1 marks a
                                                        // registration; the login path sends 2.
                                                        if (AppDefaults.getInstance().usesLeadBoosterTracking() && getContext() != null) {
                                                            if (response.containsKey("LEADBOOSTER_AUTH_DATA")) {
                                                                Intent i = new Intent(getString(R.string.leadbooster_broadcast_event));
                                                                i.putExtra("EXTRA_LEADBOOSTER_EVENT", 1);
                                                                i.putExtra("EXTRA_LEADBOOSTER_AUTH_DATA", HashMapHelper.getHashMap(response, "LEADBOOSTER_AUTH_DATA"));
                                                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
                                                            }
                                                        }
                                                        // Branding is applied only when the returned agent
                                                        // code parses to a positive number. For example, "0"
                                                        // leaves the current branding unchanged.
                                                        if (StringHelper.intValue(cd_Agent) > 0) {
                                                            AgentBranding.getInstance().applyBranding(cd_Agent, agentPhoto);
                                                        }

                                                        HashMap<String, Object> remember = new HashMap<>();
                                                        remember.put("email", email);
                                                        remember.put("hashedPass", hashedPass);
                                                        remember.put("cd_Contact", cd_Contact);
                                                        remember.put("cd_Agent", cd_Agent);
                                                        remember.put("agentPhoto", agentPhoto);
                                                        // Stores the returned email, hashed password,
                                                        // contact code, agent code and agent photo together
                                                        // as one map.
                                                        KeystoreUserPass.getInstance().save(getActivity(), remember);

                                                        SharedPreferences promoAgentPrefs = getActivity().getSharedPreferences("PROMO_AGENT_CREDS", Context.MODE_PRIVATE);
                                                        // Clearing the promo entry makes later cell requests
                                                        // send isPromo=no.
                                                        promoAgentPrefs.edit().clear().apply();

                                                        LocalBroadcastManager.getInstance(getContext())
                                                                .sendBroadcast(new Intent("ACCOUNT_VALIDATION_NOTIFICATION"));

                                                        // The token arrives asynchronously, possibly after
                                                        // done has run. It is stored first and posted only
                                                        // if the stored token read back is non-empty.
                                                        FirebaseInstanceId.getInstance().getInstanceId()
                                                                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                                                                    @Override
                                                                    public void onSuccess(final InstanceIdResult instanceIdResult) {
                                                                        String newToken = instanceIdResult.getToken();
                                                                        AccountHelper.getInstance().updateNotificationToken(getContext(), newToken);
                                                                        if (AccountHelper.getInstance().fetchNotificationToken(getActivity()).length() > 0) {
                                                                            AccountHelper.getInstance().postNotificationToken(getActivity());
                                                                        }
                                                                    }
                                                                });

                                                        // Must be set before done so that done takes the
                                                        // success branch, removes this fragment and calls
                                                        // loginSuccess.
                                                        fireCallback = true;

                                                        AccountHelper.getInstance()
                                                                .upgradeFavoritesAndSearches(getActivity(),
                                                                        mView.findViewById(R.id.fragment_progress_bar));

                                                        AccountHelper.getInstance()
                                                        .checkForPreviousBranding(getActivity());

                                                        done(null);

                                                    }
                                                });
                                    }
                                } else {
                                    // Reached when IS_SUCCESSFUL is false. The alert shows the
                                    // numeric response code from the client's result map.
                                    DialogHelper.showAlert(getActivity(),
                                            "Unexpected Error - " + HashMapHelper.getInt(m, "RESPONSE_CODE"), null);
                                }

                            }

                        }
                    });

        }

    }

    /**
     * Follows the same collect-and-validate steps as createNewAccount, using loginCells. Its
     * cd_Agent comes only from the previous branding and ignores any picked agent. A server
     * message is shown on its own; a name without a message means the login succeeded and the
     * session is stored.
     */
    private void loginExistingAccount() {

        VPLog.d(_TAG, "--- Start loginExistingAccount ---");

        ArrayList<HashMap<String, Object>> sections = new ArrayList<>();
        sections.add(loginCells);
        final HashMap<String, Object> postBack = VPUtil.grabPostBackArgumentsFromSections(sections, null);

        boolean pass = true;
        HashMap<String, Object> required = HashMapHelper.getHashMap(loginCells, "R");
        if (required != null && required.size() > 0) {
            for (String key : required.keySet()) {
                // Logging the key names shows which required fields were checked.
                VPLog.d(_TAG, key + " is required");
                String value = HashMapHelper.getString(postBack, key);
                // Only the presence of the value is logged, never the value itself
                VPLog.d(_TAG, key + " provided: " + StringHelper.isStringValid(value));
                if (!StringHelper.isStringValid(value)) {
                    ((UniversalActivity) this.getActivity()).flashBrandedMessage(mView.findViewById(R.id.fragment_progress_bar), HashMapHelper.getString(required, key) + " is required");
                    pass = false;
                    break;
                }
            }
        }

        if (pass) {

            // Unlike registration, the picked agent plays no part here; only the stored previous
            // branding is sent.
            postBack.put("cd_Agent", AccountHelper.getInstance()
                    .checkForPreviousBranding(this.getActivity()));

            VPPublicApiClient.getInstance().post(this.getActivity(), "account/authenticateExistingAccount", postBack, mView.findViewById(R.id.fragment_progress_bar), null, new VPCallback() {
                @Override
                public void onPostExecute(Object obj) {

                    if (isAdded()) {

                        final HashMap<String, Object> m = (HashMap<String, Object>) obj;
                        if (HashMapHelper.getBoolean(m, "IS_SUCCESSFUL")) {

                            HashMap<String, Object> response = JsonHelper.jsonObjectToHashMap((JSONObject)m.get("RESPONSE_JSON"));
                            String message = HashMapHelper.getString(response, "message");
                            if (StringHelper.isStringValid(message)) {
                                ((UniversalActivity) getActivity()).flashBrandedMessage(mView.findViewById(R.id.fragment_progress_bar), message);
                            } else {

                                ((UniversalActivity) getActivity()).flashBrandedMessage(mView.findViewById(R.id.fragment_progress_bar), HashMapHelper.getString(response, "CC_FIRSTNAME") + " " + HashMapHelper.getString(response, "CC_LASTNAME") + " is logged in.", new VPCallback() {
                                    @Override
                                    public void onPostExecute(Object obj) {

                                        if (isAdded()) {

                                            String cd_Contact = HashMapHelper.getString(response, "cd_Contact");
                                            String hashedPass = HashMapHelper.getString(response, "hashedPass");
                                            String email = HashMapHelper.getString(response, "email");
                                            String cd_Agent = HashMapHelper.getString(response, "cd_Agent");
                                            String agentPhoto = HashMapHelper.getString(response, "agentPhoto");

                                            DataManager.getInstance().setClientId(cd_Contact);

                                            if (AppDefaults.getInstance().usesAppsFlyerTracking()) {
                                                AppsFlyerLib.getInstance().setCustomerUserId(DataManager.getInstance().getClientId());
                                                AppsFlyerLib.getInstance().trackEvent(getContext(), "login", new HashMap<>());
                                            }
                                            if (AppDefaults.getInstance().usesLeadBoosterTracking() && getContext() != null) {
                                                if (response.containsKey("LEADBOOSTER_AUTH_DATA")) {
                                                    Intent i = new Intent(getString(R.string.leadbooster_broadcast_event));
                                                    // Event 2 marks a login, compared with 1 for a
                                                    // registration.
                                                    i.putExtra("EXTRA_LEADBOOSTER_EVENT", 2);
                                                    i.putExtra("EXTRA_LEADBOOSTER_AUTH_DATA", HashMapHelper.getHashMap(response, "LEADBOOSTER_AUTH_DATA"));
                                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
                                                }
                                            }
                                            // Besides applying the branding, this path reloads the
                                            // toolbar so the branded items show immediately.
                                            if (StringHelper.intValue(cd_Agent) > 0 && StringHelper.isStringValid(cd_Agent)) {
                                                AgentBranding.getInstance().applyBranding(cd_Agent, agentPhoto);
                                                ((UniversalActivity)getActivity()).reloadToolbarItems();
                                            }

                                            HashMap<String, Object> remember = new HashMap<>();
                                            remember.put("email", email);
                                            remember.put("hashedPass", hashedPass);
                                            remember.put("cd_Contact", cd_Contact);
                                            remember.put("cd_Agent", cd_Agent);
                                            remember.put("agentPhoto", agentPhoto);

                                            // Same five stored fields as the registration path, so
                                            // later code sees one format either way.
                                            KeystoreUserPass.getInstance().save(getActivity(), remember);

                                            SharedPreferences promoAgentPrefs = getActivity().getSharedPreferences("PROMO_AGENT_CREDS", Context.MODE_PRIVATE);
                                            promoAgentPrefs.edit().clear().apply();

                                            LocalBroadcastManager.getInstance(getContext())
                                                    .sendBroadcast(new Intent("ACCOUNT_VALIDATION_NOTIFICATION"));

                                            FirebaseInstanceId.getInstance().getInstanceId()
                                                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                                                        @Override
                                                        public void onSuccess(final InstanceIdResult instanceIdResult) {
                                                            String newToken = instanceIdResult.getToken();
                                                            AccountHelper.getInstance().updateNotificationToken(getContext(), newToken);
                                                            if (AccountHelper.getInstance().fetchNotificationToken(getActivity()).length() > 0) {
                                                                AccountHelper.getInstance().postNotificationToken(getActivity());
                                                            }
                                                        }
                                                    });

                                            // Set before done for the same reason as in
                                            // createNewAccount: done needs it to report success.
                                            fireCallback = true;

                                            AccountHelper.getInstance()
                                                    .upgradeFavoritesAndSearches(getActivity(),
                                                            mView.findViewById(R.id.fragment_progress_bar));

                                            AccountHelper.getInstance()
                                                    .checkForPreviousBranding(getActivity());

                                            done(null);

                                        }

                                    }
                                });
                            }
                        }
                    }

                }
            });

        }

    }

    /**
     * Reads "VI" from the sender: 0 switches to new-account cells and any other value switches to
     * existing-account cells. The same adapter is reused, with its rows swapped by reloadData. The
     * registration path calls this with VI "1" when the server asks the user to log in.
     */
    public void toggleAccountType(final HashMap<String, Object> sender) {

        VPLog.d(_TAG, "--- Start toggleAccountType ---");
        selectedAccountType = HashMapHelper.getInt(sender, "VI");
        VPLog.d(_TAG, "selectedAccountType: " + selectedAccountType);
        ((UniversalActivity) this.getActivity()).gaTrackEvent("Toggle Account Type",
                (selectedAccountType == 0 ? "New" : "Existing"));
        reloadData();

    }

    /**
     * Hides the keyboard and restores the toolbar items, then picks one of three outcomes. With a
     * listener and a success, it removes itself with a slide-down animation and then calls
     * loginSuccess. With a listener but no success, it calls loginCancel and does not remove
     * itself. With no listener, it removes itself after a warning.
     */
    public void done(final HashMap<String, Object> sender) {

        VPLog.d(_TAG, "--- Start done ---");
        KeyboardHelper.hide(this.getActivity());
        ((UniversalActivity) this.getActivity()).gaTrackEvent("Done Button Tap", "Done Button");

        ((UniversalActivity) getActivity()).setToolbarItems(((UniversalActivity) getActivity()).getToolbarItems());
        if (mListener != null && fireCallback) {

            // The fragment is removed before loginSuccess runs, so the host's handler sees the
            // login screen already on its way out.
            this.getFragmentManager().beginTransaction()
                    .setCustomAnimations(0, R.anim.slide_down_to_bottom)
                    .remove(this).commit();
            mListener.loginSuccess();

        } else if (mListener != null) {

            mListener.loginCancel();

        } else {

            VPLog.w(_TAG, "mListener is null");
            this.getFragmentManager().beginTransaction()
                    .setCustomAnimations(0, R.anim.slide_down_to_bottom)
                    .remove(this).commit();

        }

    }

    /**
     * Opens the agent picker only once the agent list has loaded. It first clears selectedAgent
     * and blanks the cd_Agent cell's V1 and V values, so backing out of the picker leaves no agent
     * selected. The picker is added with a back stack entry and returns its choice through
     * pickedValue.
     */
    public void pickAgent(final HashMap<String, Object> sender) {

        VPLog.d(_TAG, "--- Start pickAgent ---");
        KeyboardHelper.hide(this.getActivity());

        if (agents != null && agents.size() > 0) {

            selectedAgent = null;

            ArrayList<HashMap<String, Object>> cells = HashMapHelper.getArrayList(registrationCells, "CELLS");
            int idx = VPUtil.indexOfCellKey(cells, "cd_Agent");
            HashMap<String, Object> cd_AgentCell = cells.get(idx);
            cd_AgentCell.put("V1", "");
            cd_AgentCell.put("V", "");

            // Adding rather than replacing keeps this fragment and its field values under the
            // picker. The back stack entry lets the back button close the picker.
            this.getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_up_from_bottom, R.anim.do_nothing)
                    .add(R.id.fragment_paaccount_login_main_container,
                            VPTablePickerFragment.newInstance(agents, "A_FULLNAME"),
                            VPTablePickerFragment.class.getName()).addToBackStack(null).commit();

        }

    }

    /**
     * Dispatches on selectedAccountType, the same value reloadData uses to choose the cells. The
     * submit path therefore always matches the form on screen.
     */
    public void loginClicked(HashMap<String, Object> sender) {

        VPLog.d(_TAG, "--- Start loginClicked ---");
        KeyboardHelper.hide(this.getActivity());
        if (selectedAccountType == 0) {
            ((UniversalActivity) this.getActivity()).gaTrackEvent("Sign In Button Tap", "New");
            createNewAccount();
        } else {
            ((UniversalActivity) this.getActivity()).gaTrackEvent("Sign In Button Tap", "Existing");
            loginExistingAccount();
        }

    }

    /**
     * Reads CE_EMAIL from the login cells and asks the server to resend the password. A blank
     * email shows a prompt instead of sending a request.
     */
    public void passwordReminderClicked(final HashMap<String, Object> sender) {

        VPLog.d(_TAG, "--- Start passwordReminderClicked ---");
        KeyboardHelper.hide(this.getActivity());
        ((UniversalActivity) this.getActivity()).gaTrackEvent("Send Password Tap", "Send Password");

        ArrayList<HashMap<String, Object>> sections = new ArrayList<>();
        sections.add(loginCells);
        HashMap<String, Object> postBack = VPUtil.grabPostBackArgumentsFromSections(sections, null);
        String CE_EMAIL = HashMapHelper.getString(postBack, "CE_EMAIL");
        if (!StringHelper.isStringValid(CE_EMAIL)) {
            ((UniversalActivity) this.getActivity()).flashBrandedMessage(mView.findViewById(R.id.fragment_progress_bar), "You must enter your email to receive your password.");
        } else {
            // Uri.encode keeps characters such as "+" or "&" in the email from breaking the query
            // string.
            VPPublicApiClient.getInstance().get(this.getActivity(), "account/resendPassword?CE_EMAIL=" + Uri.encode(CE_EMAIL), mView.findViewById(R.id.fragment_progress_bar), null, new VPCallback() {
                @Override
                public void onPostExecute(Object obj) {

                    if (!isAdded()) {
                        return;
                    }

                    final HashMap<String, Object> m = (HashMap<String, Object>) obj;
                    // On success the server's "msg" text is shown. On failure the response code
                    // from the client's result map is shown.
                    if (HashMapHelper.getBoolean(m, "IS_SUCCESSFUL")) {
                        HashMap<String, Object> response = JsonHelper.jsonObjectToHashMap((JSONObject)m.get("RESPONSE_JSON"));
                        ((UniversalActivity) getActivity()).flashBrandedMessage(mView.findViewById(R.id.fragment_progress_bar), HashMapHelper.getString(response, "msg"));
                    } else {
                        ((UniversalActivity) getActivity()).flashBrandedMessage(mView.findViewById(R.id.fragment_progress_bar), "Unexpected Error - " + HashMapHelper.getString(m, "RESPONSE_CODE"));
                    }
                }
            });
        }

    }

    /**
     * Opens the sender's "TU" value as a URL through a browser chooser. Any exception, including
     * one from an unusable URL, is only logged and nothing is shown to the user.
     */
    public void launchResetPassword(final HashMap<String, Object> sender) {

        VPLog.d(_TAG, "--- Start launchResetPassword ---");
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(HashMapHelper.getString(sender, "TU")));
            startActivity(Intent.createChooser(i, "Choose Browser..."));
        } catch (Exception e) {
            VPLog.e(_TAG, "Could not launch reset password url "
                    + HashMapHelper.getString(sender, "TU") + ": " + e.toString());
        }

    }

}
