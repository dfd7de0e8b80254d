package com.quanorix.ems2.gui.common.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.quanorix.ems2.common.NotObfuscable;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import unnamed.ControllerState;
import unnamed.RequestWriter;
import unnamed.GuiModuleNavigationPathCreator;
import unnamed.NavigationHolder.ModuleType;

public class GuiModuleNavigationPath implements Parcelable, NotObfuscable
{
	private ModuleType m_moduleId;
	private NavigationStack m_navigationStack;

	public static final Parcelable.Creator<GuiModuleNavigationPath> CREATOR = new GuiModuleNavigationPathCreator();

	/**
	 * Create navigation path of module without a navigation stack.
	 * @param moduleId
	 */
	private GuiModuleNavigationPath(ModuleType moduleId)
	{
		m_moduleId = moduleId;
	}

	/**
	 * Create navigation stack of module. Create
	 * [module:page1,page2,page3,...] navigation stack. Page parameters is null!
	 * @param moduleId
	 * @param pages navigation stack
	 */
	private GuiModuleNavigationPath(ModuleType moduleId, Class<?>... pages)
	{
		m_moduleId = moduleId;
		m_navigationStack = new NavigationStack();

		for (int i = 0, max = pages.length; i < max; i++)
			m_navigationStack.add(pages[i], null);
	}

	/**
	 * Create navigation stack of module.
	 * @param moduleId
	 * @param navigationStack navigation stack
	 */
	public GuiModuleNavigationPath(ModuleType moduleId, NavigationStack navigationStack)
	{
		m_moduleId = moduleId;
		m_navigationStack = navigationStack;
	}

	// === factory methods ======================================================

	/**
	 * Create navigation path of module without a navigation stack.
	 * @param moduleId
	 */
	public static GuiModuleNavigationPath moduleDefaultPage(ModuleType moduleId)
	{
		return new GuiModuleNavigationPath(moduleId);
	}

	/**
	 * Create navigation path of module with an empty navigation stack.
	 * @param moduleId
	 */
	public static GuiModuleNavigationPath moduleRootPage(ModuleType moduleId)
	{
		return new GuiModuleNavigationPath(moduleId, new NavigationStack());
	}

	/**
	 * Creates navigation path of stand alone page. Create [UNDEFINED:
	 * page1,page2,page3,..] navigation stack.
	 * @param pages navigation stack
	 */
	public static GuiModuleNavigationPath standalonePage(Class<?>... pages)
	{
		if (pages.length == 0)
			throw new IllegalArgumentException();

		return new GuiModuleNavigationPath(ModuleType.UNDEFINED, pages);
	}

	/**
	 * Creates navigation path of stand alone page with parameters. Create
	 * [UNDEFINED: page] navigation stack.
	 * @param page
	 * @param pageParams
	 */
	public static GuiModuleNavigationPath standalonePage(Class<?> page, RequestWriter<ControllerState> pageParams)
	{
		if (page == null)
			throw new IllegalArgumentException();

		NavigationStack navStack = new NavigationStack();

		navStack.add(page, PageFragment.buildControllerBundle(pageParams));

		return new GuiModuleNavigationPath(ModuleType.UNDEFINED, navStack);
	}

	/**
	 * Creates navigation path of module page. Create [module: page1,page2,page3,
	 * ..] navigation stack.
	 * @param moduleId
	 */
	public static GuiModuleNavigationPath modulePage(ModuleType moduleId, Class<?>... pages)
	{
		return new GuiModuleNavigationPath(moduleId, pages);
	}

	/**
	 * Creates navigation path of module page with the given navigation stack.
	 * @param moduleId
	 */
	public static GuiModuleNavigationPath modulePage(ModuleType moduleId, NavigationStack navigationStack)
	{
		return new GuiModuleNavigationPath(moduleId, navigationStack);
	}

	// === getters ======================================================

	/**
	 * Modul type
	 * @return module type
	 */
	public ModuleType getModuleId()
	{
		return m_moduleId;
	}

	/**
	 * Navigation stack of page classes
	 * @return stack
	 */
	public NavigationStack getNavigationStack()
	{
		return m_navigationStack;
	}

	// === parcelable ======================================================

	/*
	 * (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(m_moduleId.name());

		if (m_navigationStack != null)
		{
			dest.writeInt(1);
			m_navigationStack.writeToParcel(dest, flags);
		}
		else
		{
			dest.writeInt(0);
		}
	}
}
