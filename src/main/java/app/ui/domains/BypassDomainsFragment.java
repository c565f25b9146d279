/*
 * Lets the user view, add and remove entries in BypassDomainsManager. The domains field holds the
 * list last fetched from the manager and is fetched again after each add or remove. DomainAdapter
 * reads rows straight from that field, so it must be refreshed before notifyDataSetChanged.
 * onCreateView only finds the ListView; onViewCreated then wires the toolbar and the add dialog,
 * loads the list, and attaches the adapter and the tap-to-remove menu. Typed input is trimmed,
 * lowercased and passed through LinkClassifier.getHost2 before it is stored.
 */
package app.ui.domains;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.fragments2.ToolbarFragment;
import app.image.AppResourceIdsM;
import app.image.MenuIds;
import app.image.ResourceIds;
import app.image.ViewIds;
import app.links.LinkClassifier;
import app.ui.common.ThemedDialogBuilder;
import app.util.BypassDomainsManager;
import app.util.NightModeHelper;
import app.util.TypefaceCache;
import app.util.ViewStyler;

import java.util.ArrayList;
import java.util.Locale;

public class BypassDomainsFragment extends ToolbarFragment {
    /**
     * Created in onViewCreated; addDomain and removeDomain call it, so they only work after that
     * point.
     */
    private DomainAdapter adapter;

    /**
     * Untyped list whose entries are cast to String on read; each reload replaces the reference.
     */
    private ArrayList domains;

    private ListView listView;

    /**
     * Trim and lowercase run before getHost2, so "  Example.COM " reaches it as "example.com".
     */
    private void addDomain(String _domain) {
        _domain = _domain.trim();
        // Locale.ENGLISH keeps lowercasing independent of the device locale; under a Turkish
        // locale, for instance, "I" would not become "i".
        _domain = _domain.toLowerCase(Locale.ENGLISH);

        _domain = LinkClassifier.getHost2(_domain);
        BypassDomainsManager.getInstance().addDomain(_domain);

        // Create a new entry on the UI
        domains = BypassDomainsManager.getInstance().getDomains();
        // domains is fetched again just before this call, so the adapter counts and draws the
        // manager's current list.
        adapter.notifyDataSetChanged();
    }

    private void reloadDomains() {
        domains = BypassDomainsManager.getInstance().getDomains();
    }

    public static BypassDomainsFragment newInstance() {
        BypassDomainsFragment fragment = new BypassDomainsFragment();
        return fragment;
    }

    private void removeDomain(String _domain) {
        // Removal is by string value, not by list position.
        BypassDomainsManager.getInstance().removeDomain(_domain);

        // Refresh the list on the UI
        domains = BypassDomainsManager.getInstance().getDomains();
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, layout attributes on the layout's root are not applied against any
        // container.
        View view = inflater.inflate(getLayoutResId(), null);

        // Store reference to List View
        listView = view.findViewById(ViewIds.domainListId);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Configure toolbar
        toolbar = view.findViewById(ViewIds.toolbarId);
        // toolbar is a field of ToolbarFragment, assigned just above from the inflated view.
        toolbar.setNavigationIcon(ResourceIds.backIcon);
        toolbar.setTitle("Bypass domains");
        toolbar.inflateMenu(MenuIds.bypassDomains);
        toolbar.refreshTheme();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes the whole host activity rather than popping only this
                // fragment.
                getHostActivity().finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the add item opens the dialog, but every menu click returns true and so
                // counts as handled.
                if (item.getItemId() == ViewIds.addDomainMenuId) {
                    // Show the add domain dialog
                    View view = View.inflate(getHostActivity(), AppResourceIdsM.addDomainDialog, null);
                    final EditText input = view.findViewById(ViewIds.domainInputId);

                    // The positive button gets a null listener here, because its real click
                    // handler is attached in onShow below.
                    final AlertDialog dialog = ThemedDialogBuilder.createThemedDialogBuilder(getAppContext())
                            .setTitle("Add domain")
                            .setPositiveButton("Add", null)
                            .setNegativeButton("Cancel", null)
                            .setCancelable(true)
                            .setView(view).create();
                    // Opens the soft keyboard with the dialog and resizes the window around it.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                    // Trigger button on enter
                    input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the GO action submits; other actions return false and fall
                            // through to default handling. Empty input adds nothing, but the
                            // dialog still closes.
                            if (actionId == EditorInfo.IME_ACTION_GO) {
                                String value = input.getText().toString();

                                if (!TextUtils.isEmpty(value)) {
                                    addDomain(value);
                                }
                                dialog.dismiss();
                                return true;
                            }

                            return false;
                        }
                    });

                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            // The button only exists once the dialog is shown, so its listener is
                            // attached in this callback.
                            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String value = input.getText().toString();

                                    // Same rule as the keyboard path: empty text adds nothing, and
                                    // the dialog closes either way.
                                    if (!TextUtils.isEmpty(value)) {
                                        addDomain(value);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                    });

                    dialog.show();
                }
                return true;
            }
        });

        // Load domains
        reloadDomains();

        // Create and set the adapter
        adapter = new DomainAdapter();
        // Set after reloadDomains, because getCount calls domains.size() on a null list otherwise.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View _view, final int position, long id) {
                // One-entry menu; choosing it removes the tapped entry.
                String[] menu = new String[]{"Remove"};

                AlertDialog.Builder builder = ThemedDialogBuilder.createThemedDialogBuilder(getAppContext());
                builder.setItems(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is captured when the row is tapped, but the value is read only
                        // when the menu entry is chosen.
                        String filter = (String)domains.get(position);
                        removeDomain(filter);
                    }
                });

                AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            }
        });
    }

    /**
     * onCreateView inflates this layout, so it must contain the domain list and toolbar ids used
     * above.
     */
    public int getLayoutResId() {
        return AppResourceIdsM.bypassDomainsFragment;
    }

    /**
     * Inner class, so every call reads the fragment's current domains reference.
     */
    class DomainAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return domains.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return placeholders; the click handler reads domains by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // Styling is applied only when a row is first inflated; recycled rows keep it and only
            // have their text reset below.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getHostActivity());
                view = inflater.inflate(AppResourceIdsM.domainListItem, null, false);

                TextView label = view.findViewById(ViewIds.domainTextId);
                // The text color is chosen from the night-mode state at the moment the row is
                // inflated.
                label.setTextColor(NightModeHelper.isNightModeOn() ? 0xFFABABAB : 0xFF666666);
                label.setTypeface(TypefaceCache.getDefault());
                ViewStyler.setThemedBackground(getHostActivity(), view);
            }

            TextView label = view.findViewById(ViewIds.domainTextId);
            label.setText((String)domains.get(i));
            return view;
        }
    }
}
