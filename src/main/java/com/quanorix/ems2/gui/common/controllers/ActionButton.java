/*
 * Describes one action button by its flag code, icon and label resource ids, and required access
 * level. The constants are single-bit flags that can be OR-ed into a mask and tested with &, for
 * example ADD_BUTTON | EDIT_BUTTON = 4 | 1 = 5. HELP_BUTTON uses bit 31, which makes it, and any
 * mask holding it, negative, so tests must compare with != 0 rather than > 0.
 */
package com.quanorix.ems2.gui.common.controllers;

import unnamed.AccessLevel;

public class ActionButton
{
	/** Constant zero button value */
	public static final int NO_BUTTONS = 0;

	public static final int ADD_BUTTON = 1 << 2; // 000000100
	public static final int DELETE_BUTTON = 1 << 1; // 000000010
	public static final int EDIT_BUTTON = 1 << 0; // 000000001

	public static final int EDIT_RULE_BUTTON = 1 << 4;

	public static final int QUARANTINE_BUTTON = 1 << 3; // 000001000

	public static final int RESUME_BUTTON = 1 << 6;

	public static final int SETTINGS_BUTTON = 1 << 7;
	public static final int RESTORE_BUTTON = 1 << 8;
	public static final int BLOCK_BUTTON = 1 << 9;
	public static final int ALLOW_BUTTON = 1 << 10;
	public static final int DEBUG_BUTTON = 1 << 11;
	public static final int ACTIVATE_BUTTON = 1 << 12;
	/** View rule button */
	public static final int VIEW_RULE_BUTTON = 1 << 14;
	/** Admin add rule button */
	public static final int ADMIN_ADD_RULE_BUTTON = 1 << 15;
	/** Admin delete button */
	public static final int ADMIN_DELETE_BUTTON = 1 << 16;
	/** Add to whitelist button */
	public static final int ADD_TO_WHITELIST = 1 << 17;

	/** Help */
	public static final int HELP_BUTTON = 1 << 31;

	/** About button */
	public static final int ABOUT_BUTTON = 1 << 25;
	/** Customer care button */
	public static final int CUSTOMER_CARE_BUTTON = 1 << 26;

	/** Menu action button */
	public static final int MENU_BUTTON = 1 << 27;

	/** Cancel button */
	public static final int CANCEL_BUTTON = 1 << 28;

	/** Done button */
	public static final int DONE_BUTTON = 1 << 29;

	/** Back button */
	public static final int BACK_BUTTON = 1 << 30;

	private int m_iconId;
	/**
	 * Usually one of the flag constants; stored as given, without checking that only one bit is
	 * set.
	 */
	private int m_code;
	/**
	 * Zero when built with the two-argument constructor.
	 */
	private int m_labelId;

	/**
	 * Every constructor chains to the four-argument one, which overwrites this default with its
	 * argument.
	 */
	private AccessLevel m_accessRight = AccessLevel.EVERYONE;

	public ActionButton(int code, int icon)
	{
		this(code, icon, 0);
	}

	public ActionButton(int code, int icon, int label)
	{
		this(code, icon, label, AccessLevel.EVERYONE);
	}

	public ActionButton(int code, int icon, int label, AccessLevel accessRight)
	{
		m_iconId = icon;
		m_code = code;
		m_labelId = label;
		m_accessRight = accessRight;
	}

	/**
	 * Button code
	 */
	public int getCode()
	{
		return m_code;
	}

	/**
	 * icon id
	 */
	public int getIcon()
	{
		return m_iconId;
	}

	/**
	 * Icon label id
	 */
	public int getLabel()
	{
		return m_labelId;
	}

	/**
	 * @return the accessRight
	 */
	public AccessLevel getAccessRight()
	{
		return m_accessRight;
	}

}
