/*
 * Shows the saved filters of one kind and lets the user add one, remove one or clear them all. The
 * kind comes from the "mode" argument that newInstance stores and onViewCreated reads. Each change
 * goes to the FilterManager singleton first. The filters field is then reloaded from the manager
 * and the adapter is notified, so the list shows the manager's data, not a local edit. The toolbar
 * menu opens an add dialog or a confirm-clear dialog, and tapping a row offers removal.
 */
package app.filters;

import android.app.Dialog;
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

import app.util.FilterManager;
import app.util.NightModeHelper;
import app.util.TypefaceCache;
import app.util.ViewStyler;

import app.support.ThemeModeHelper;

import app.image.AppResourceIdsM;
import app.image.MenuIds;
import app.image.ResourceIds;
import app.image.ViewIds;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.ui.views.core.MaterialYouToolbar;

import java.util.ArrayList;
import java.util.Locale;

import app.ui.common.MonetColors;
import app.ui.common.ThemedDialogBuilder;

import app.fragments2.ToolbarFragment;

public class FilterListFragment
	extends ToolbarFragment
{

	// Modes: 0 keyword, 1 domain, 2 community, 3 user, 4 instance
	private int mode;
	/**
	 * Filter strings for the current mode. The list is replaced, not edited, after each change,
	 * and it must be loaded before the adapter is attached because getCount reads its size.
	 */
	private ArrayList filters;
	private FilterAdapter adapter;

	ListView listView;

	class FilterAdapter
		extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return filters.size();
		}

		@Override
		public Object getItem(int i)
		{
			return null;
		}

		@Override
		public long getItemId(int i)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled, so color, typeface and background are applied only when a row is
			// first inflated. The text below is set on every call, so a reused row shows its new
			// entry.
			if (convertView == null)
			{
				convertView  = LayoutInflater.from(getActivity()).inflate(AppResourceIdsM.filterRow, null, false);
				TextView title = (TextView) convertView.findViewById(ViewIds.filterText);
				title.setTextColor(NightModeHelper.isNightModeOn() ? 0xffababab : 0xff666666);
				title.setTypeface(TypefaceCache.getDefault());
				ViewStyler.setThemedBackground(getActivity(), convertView);
			}

			TextView title = (TextView) convertView.findViewById(ViewIds.filterText);
			title.setText((CharSequence) filters.get(position));
			return convertView;
		}
	}

	/**
	 * Removes by value, not by position, then reloads the list so the row positions match the
	 * manager again.
	 */
	private void removeFilter(String string)
	{
		FilterManager.getInstance().removeFilter(mode, string);
		filters = FilterManager.getInstance().getFilters(mode);
		adapter.notifyDataSetChanged();
	}

	private void addFilter(String string)
	{
		// Example: in domain mode " Example.COM " is trimmed to "Example.COM" and lowered to
		// "example.com". In user mode "some name" becomes "somename". In keyword mode "foo bar"
		// keeps its space.
		string = string.trim();
		// Keyword and instance filters may contain spaces
		if (mode != 0 && mode != 4)
			string = string.replaceAll(" ", "");
		// Domains are stored in lower case
		if (mode == 1)
			string = string.toLowerCase(Locale.ENGLISH);
		FilterManager.getInstance().addFilter(mode, string);
		filters = FilterManager.getInstance().getFilters(mode);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Any mode outside 0 to 4 throws, and onViewCreated calls this while it sets up the toolbar,
	 * so a bad mode argument fails when the view is created.
	 */
	private String getTitle()
	{
		if (1 == mode)
			return "Domain filters";
		else if (0 == mode)
			return "Keyword filters";
		else if (2 == mode)
			return "Community filters";
		else if (3 == mode)
			return "User filters";
		else if (4 == mode)
			return "Instance filters";

		throw new RuntimeException("Invalid mode");
	}

	private void loadFilters()
	{
		filters = FilterManager.getInstance().getFilters(mode);
	}

	/**
	 * The mode is kept in the fragment arguments, so it is still there when the system recreates
	 * the fragment.
	 */
	public static FilterListFragment newInstance(int filterMode)
	{
		FilterListFragment instance = new FilterListFragment();
		Bundle args = new Bundle();
		args.putInt("mode", filterMode);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
	{
		// Inflated without a parent. The list view is kept so that onViewCreated can attach the
		// adapter after this returns.
		View rowView  = inflater.inflate(getLayoutResId(), null);
		listView = (ListView) rowView.findViewById(ViewIds.filterList);
		return rowView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Must be read before getTitle and loadFilters, because both depend on it.
		mode = getArguments().getInt("mode");
		toolbar = (MaterialYouToolbar) view.findViewById(ViewIds.toolbar);
		toolbar.setNavigationIcon(ResourceIds.navigationBack);
		toolbar.setTitle(getTitle());

		toolbar.inflateMenu(MenuIds.filterList);
		toolbar.refreshTheme();

		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				getActivity().finish();
			}
		});

		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem menuItem)
			{
				if (menuItem.getItemId() == ViewIds.menuRemoveAllFilters)
				{
					ThemedDialogBuilder.createThemedDialogBuilder(getContext())
							.setTitle("Remove all filters?")
							.setPositiveButton("Remove all", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialogInterface, int i)
								{
									// Clearing happens only on the positive button. Cancel has no
									// listener and just closes the dialog.
									FilterManager.getInstance().clearFilters(mode);
									filters = FilterManager.getInstance().getFilters(mode);
									adapter.notifyDataSetChanged();
								}
							})
							.setNegativeButton("Cancel", null)
							.show();
				}

				if (menuItem.getItemId() == ViewIds.menuAddFilter)
				{
					View addFilterView = View.inflate(getActivity(), AppResourceIdsM.dialogAddFilter, null);
					final EditText editText = (EditText) addFilterView.findViewById(ViewIds.filterInput);
					editText.setTextColor(ThemeModeHelper.resolveMode(LemmyApplication.getAppContext(), false));
					editText.setHintTextColor(MonetColors.getSecondaryTextColor());
					final AlertDialog addFilterDialog = ThemedDialogBuilder.createThemedDialogBuilder(getContext())
							.setTitle("Add filter")
							.setPositiveButton("Filter", null)
							.setNegativeButton("Cancel", null)
							.setCancelable(true)
							.setView(addFilterView).create();

					// Shows the keyboard as soon as the dialog appears and resizes the window
					// around it.
					addFilterDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

					editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
					{
						@Override
						public boolean onEditorAction(TextView textView, int i, KeyEvent ev)
						{
							// The keyboard's Go action works like the Filter button: non-empty
							// text is added, and the dialog closes either way.
							if ( i == EditorInfo.IME_ACTION_GO)
							{
								String text = editText.getText().toString();
								if (!TextUtils.isEmpty(text))
									addFilter(text);
								addFilterDialog.dismiss();
								return true;
							}
							else
								return false;
						}
					});

					// The positive button is wired here so it can read the input before dismissing
					addFilterDialog.setOnShowListener(new DialogInterface.OnShowListener()
					{
						@Override
						public void onShow(DialogInterface dialogInterface)
						{
							// getButton returns the button only after the dialog is shown. Setting
							// this listener replaces the default handler, so dismiss is called
							// explicitly.
							Button button = addFilterDialog.getButton(DialogInterface.BUTTON_POSITIVE);
							button.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									String text = editText.getText().toString();
									if (!TextUtils.isEmpty(text))
										addFilter(text);
									addFilterDialog.dismiss();
								}
							});
						}
					});
					addFilterDialog.show();
				}
				return true;
			}
		});

		loadFilters();
		adapter = new FilterAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView adapter, View view, final int position, long id)
			{
				String[] options = new String[1];
				options[0] = "Remove";
				AlertDialog.Builder builder = ThemedDialogBuilder.createThemedDialogBuilder(getContext());

				builder.setItems(options, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						// The entry is read when Remove is chosen, at the position captured from
						// the tap.
						String filter = (String) filters.get(position);
						removeFilter(filter);
					}
				});
				Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
	}

	/**
	 * Layout used by onCreateView. It must contain the list and toolbar ids that this fragment
	 * looks up.
	 */
	public int getLayoutResId()
	{
		return AppResourceIdsM.fragmentFilterList;
	}
}
