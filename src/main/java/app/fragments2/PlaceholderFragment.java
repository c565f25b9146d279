/*
 * Shows a fixed placeholder layout inside a ToolbarFragment and adds no behaviour; its action and
 * close hooks do nothing.
 */
package app.fragments2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.image.AppResourceIdsM;

public class PlaceholderFragment extends ToolbarFragment {
	public static PlaceholderFragment newInstance() {
		PlaceholderFragment fragment = new PlaceholderFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout params on the XML root element are not applied.
		return inflater.inflate(AppResourceIdsM.fragment_placeholder, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	public void onPlaceholderAction() {
	
	}
	
	public void onPlaceholderClosed() {
	
	}
}
