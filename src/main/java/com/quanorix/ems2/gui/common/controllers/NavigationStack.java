/*
 * Keeps an ordered history of pages as entries of page class and parameter Bundle, with the last
 * added entry as the current page. It parcels as an entry count followed by each entry's class and
 * Bundle, bottom first. The Parcel constructor reads them back in that same order.
 */
package com.quanorix.ems2.gui.common.controllers;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Stack;

import unnamed.NavigationStackCreator;

public class NavigationStack implements Parcelable
{
	private Stack<StackEntry> m_navigationStack = new Stack<StackEntry>();

	public NavigationStack()
	{
	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them, or classes and bundles are
	 * misread.
	 */
	public NavigationStack(Parcel source)
	{
		super();

		final int size = source.readInt();

		for (int i = 0; i < size; i++)
		{
			Class<?> pageClass = (Class<?>) source.readValue(null);
			Bundle params = source.readBundle();

			m_navigationStack.add(new StackEntry(pageClass, params));
		}
	}

	public void clear()
	{
		m_navigationStack.clear();
	}

	public StackEntry add(Class<?> pageClass, Bundle params)
	{
		StackEntry entry = new StackEntry(pageClass, params);
		m_navigationStack.add(entry);

		return entry;
	}

	/**
	 * Appends the other stack's entries on top of this one and shares the same entry objects, so
	 * updating params through either stack changes both.
	 */
	public void add(NavigationStack stack)
	{
		m_navigationStack.addAll(stack.m_navigationStack);
	}

	/**
	 * Removes the top entry.
	 * @return the new top entry, or null if none is left
	 */
	public StackEntry navigateBack()
	{
		StackEntry result = null;
		if (!m_navigationStack.isEmpty())
		{
			m_navigationStack.pop();
			if (!m_navigationStack.isEmpty())
				result = m_navigationStack.peek();
		}

		return result;
	}

	/**
	 * Needs at least two entries so that going back still leaves a current page; navigateBack on a
	 * single entry empties the stack and returns null.
	 */
	public boolean canNavigateBack()
	{
		return m_navigationStack.size() > 1;
	}

	public void updateLastItemParams(Bundle params)
	{
		// Replaces the top entry's params; does nothing on an empty stack.
		if (!m_navigationStack.isEmpty())
			m_navigationStack.peek().params = params;
	}

	/******************************* Parcelable *******************************/

	public static final Parcelable.Creator<NavigationStack> CREATOR = new NavigationStackCreator();

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(m_navigationStack.size());
		for (StackEntry entry : m_navigationStack)
		{
			dest.writeValue(entry.getPageClass());
			dest.writeBundle(entry.getParams());
		}
	}

	/******************************* Navigation stack *************************/

	public class StackEntry
	{
		private Class<?> pageClass;
		private Bundle params;

		public StackEntry(Class<?> pageClass, Bundle params)
		{
			this.pageClass = pageClass;
			this.params = params;
		}

		public Class<?> getPageClass()
		{
			return pageClass;
		}

		public Bundle getParams()
		{
			return params;
		}
	}

	/**
	 * Returns null on an empty stack instead of throwing like Stack.peek.
	 */
	public StackEntry peek()
	{
		return !m_navigationStack.isEmpty() ? m_navigationStack.peek() : null;
	}
}
