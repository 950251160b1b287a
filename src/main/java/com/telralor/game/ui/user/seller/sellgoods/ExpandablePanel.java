/*
 * A form section made of a header container and an optional extra container. Its expanded state is
 * tied to a checkbox found among the header's children. bindViews must run before any other
 * method, since the others read the views it stores. A click on the header toggles the state
 * through ExpandablePanelToggleListener. applyExpanded then shows or hides the extra container,
 * syncs the checkbox, and reports actual state changes to the listener.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

public class ExpandablePanel {
	View view;
	ViewGroup container;
	ViewGroup extraContainer;
	ExpandablePanelListener listener;
	CheckBox checkBox;
	boolean expanded = false;
	
	public interface ExpandablePanelListener {
		void onToggled(Object tag, boolean checked);
	}

	public void setVisible(boolean visible) {
		this.view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Passing 0 as clientId means there is no extra container. Expanding then changes only the
	 * checkbox and the flag.
	 */
	public void bind(View v, int ctrlId, int clientId) {
		ViewGroup ctrlPanel = (ViewGroup)v.findViewById(ctrlId);
		ViewGroup clientPanel = null;
		if (clientId != 0) {
			clientPanel = (ViewGroup)v.findViewById(clientId);
		}
		this.bindViews(v, ctrlPanel, clientPanel);
	}
	
	public void bindViews(View root, ViewGroup container, @Nullable ViewGroup extraContainer) {
		this.view = root;
		this.container = container;
		this.extraContainer = extraContainer;
		
		// Only the first CheckBox among the direct children is used. Without one, clicks on the
		// header never toggle the panel.
		int childCount = this.container.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View child = this.container.getChildAt(i);
			if (child instanceof CheckBox) {
				this.checkBox = (CheckBox)child;
				break;
			}
		}
		this.container.setOnClickListener(new ExpandablePanelToggleListener(this));
	}
	
	public void setListener(ExpandablePanelListener listener) {
		this.listener = listener;
	}
	
	/**
	 * INVISIBLE keeps the checkbox's space in the layout. The toggle listener also ignores clicks
	 * while the checkbox is not visible.
	 */
	public void setCheckVisible(boolean visible) {
		if (this.checkBox != null) {
			this.checkBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	public void setExpanded(boolean expand) {
		this.applyExpanded(expand, true);
	}
	
	/**
	 * The views are updated on every call. The listener fires only when the expanded flag actually
	 * changes and emitEvent is true, so calling setExpanded(true) twice reports only once.
	 */
	public void applyExpanded(boolean expand, boolean emitEvent) {
		if (expand) {
			if (this.extraContainer != null) {
				this.extraContainer.setVisibility(View.VISIBLE);
			}
			if (this.checkBox != null && !this.checkBox.isChecked()) {
				this.checkBox.setChecked(true);
			}
			if (this.expanded == false) {
				this.expanded = true;
				if (emitEvent && listener != null) {
					listener.onToggled(this, true);
				}
			}
		} else {
			if (this.extraContainer != null) {
				this.extraContainer.setVisibility(View.GONE);
			}
			if (this.checkBox != null && this.checkBox.isChecked()) {
				this.checkBox.setChecked(false);
			}
			if (this.expanded == true) {
				this.expanded = false;
				if (emitEvent && listener != null) {
					listener.onToggled(this, false);
				}
			}
		}
	}
	
	public boolean isExpanded() {
		return this.expanded;
	}
}
