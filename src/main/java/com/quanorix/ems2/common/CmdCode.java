package com.quanorix.ems2.common;

import unnamed.LicenseManager;
import unnamed.RemoteCmdField;

/*
 * This file contains all global command codes.
 */

public enum CmdCode {

//////////////////////////////////////////////////
////	DeviceAdmin (DA) commands		    ////	
////	DA module code				    ////
////						    ////
//////////////////////////////////////////////////

	DEVICEADMIN_ADD(LicenseManager.LicenseState.UNKNOWN),									// void DeviceAdmin.add();
	/**
	 * Constants up to DEVICEADMIN_GET_BEFORE_UNINSTALL_TEXT pass UNKNOWN explicitly. Bare
	 * constants in between take FREE through the no-argument constructor.
	 */
	DEVICEADMIN_ADDED(LicenseManager.LicenseState.UNKNOWN),
	DEVICEADMIN_REMOVE_REQUEST_EXTERNAL(LicenseManager.LicenseState.UNKNOWN),							// void DeviceAdmin.removeRequestExternal();
	DEVICEADMIN_REMOVE_REQUEST_INTERNAL(LicenseManager.LicenseState.UNKNOWN),							// void DeviceAdmin.removeRequestInternal();
	DEVICEADMIN_REMOVED(LicenseManager.LicenseState.UNKNOWN),									// void DeviceAdmin.removed();
	DEVICEADMIN_IS_ACTIVE(LicenseManager.LicenseState.UNKNOWN),									// boolean DeviceAdmin.isActive();
	/**
	 * These three password constants have no argument, so their required kind is FREE, unlike
	 * their UNKNOWN neighbours.
	 */
	DEVICEADMIN_PASSWORD_SUCCEED,								// void DeviceAdmin.passwordSucceed();
	DEVICEADMIN_PASSWORD_FAILED,								// void DeviceAdmin.passwordFailed();
	DEVICEADMIN_PASSWORD_CHANGED,								// void DeviceAdmin.passwordChanged();
	DEVICEADMIN_GET_BEFORE_UNINSTALL_TEXT(LicenseManager.LicenseState.UNKNOWN),							// String DeviceAdmin.getBeforeUninstallText();
	DEVICEADMIN_HAS_GRANTED_POLICY,								// boolean DeviceAdmin.hasGrandPolicy(int policyType);
	DEVICEADMIN_REGISTER_CHANGE_STATUS_LISTENER,						// void DeviceAdmin.registerChangeStatusListener( ICommonChangeStatusListener obj );
	DEVICEADMIN_UNREGISTER_CHANGE_STATUS_LISTENER,

//////////////////////////////////////////////////
////	Antivirus (AV) commands		    ////	
////	AV module code	    			    ////
////						    ////
////					            ////
//////////////////////////////////////////////////

	ANTIVIRUS_ODSCAN_START,									// void Antivirus.startODScan(final int handle, Object userData);
	/**
	 * Every constant from here to the end of the antivirus block is bare, so all of them resolve
	 * to FREE. The one exception is ANTIVIRUS_NEW_THREATS_FOUND, which passes UNKNOWN.
	 */
	ANTIVIRUS_ODSCAN_START_FIRST,								// void Antivirus.startODScanFirst(final int handle, Object userData);
	ANTIVIRUS_ODSCAN_START_SCHEDULED,							// void Antivirus.startODScanScheduled(final int handle, Object userData);
    ANTIVIRUS_ODSCAN_START_ON_CHARGER_SCAN,								// void Antivirus.startODScanOnChargerScan(final int handle, Object userData);
    ANTIVIRUS_ODSCAN_NOTIFICATION_CHANNEL_INIT,							// void Antivirus.notificationChannelInit(final int handle, Object userData);
	ANTIVIRUS_ODSCAN_CANCEL,								// void Antivirus.cancelODScan();
	ANTIVIRUS_ODSCAN_STARTED,								// void Antivirus.bgScanStarted();
	ANTIVIRUS_ODSCAN_FINISHED,								// void Antivirus.bgScanFinished();
	ANTIVIRUS_ODSCAN_IN_PROGRESS,								// boolean Antivirus.isODScanInProgress();
	ANTIVIRUS_OD_UPDATE_SCAN_REPORT,							// void Antivirus.odUpdateScanReport(byte newScanReport[]);
	ANTIVIRUS_GET_SCAN_REPORT,							    	// byte[] Antivirus.getScanReportData();
	ANTIVIRUS_FILE_DOWNLOADED,								// void Antivirus.downloadFileAsyncFinished( long sequenceId, int returnCode );
	ANTIVIRUS_SCAN_BEFORE_INSTALL,								// void Antivirus.scanBeforeInstall(final int handle, Object userData);
	ANTIVIRUS_RESOLVE_THREATS,								// void Antivirus.resolveODScanThreats(final int handle, Object userData);
	ANTIVIRUS_NEW_THREATS_FOUND(LicenseManager.LicenseState.UNKNOWN),								// int Antivirus.newThreatsFound( Object object );	
	ANTIVIRUS_ANY_UNRESOLVED_THREADS,							// boolean Antivirus.anyUnresolvedThreats() - s i lastScanReport;
	ANTIVIRUS_GET_UNRESOLVED_THREATS_COUNT,	        		    		// int Antivirus.getUnresolvedThreatsCount() - s unresolvedCache;
	ANTIVIRUS_GET_UNRESOLVED_THREATS,					    		// ArrayList Antivirus.getUnresolvedThreats() - s unresolvedCache;
	ANTIVIRUS_GET_IGNORED_THREATS,								// ArrayList Antivirus.getIgnoredThreats() - s unresolvedCache;
	ANTIVIRUS_DELETE_IGNORE_THREATS,							// void Antivirus.deleteIgnoreThreats() - s unresolvedCache;
	ANTIVIRUS_GET_IGNORED_THREATS_COUNT,							// int Antivirus.getIgnoredThreatsCount() - s unresolvedCache;
	ANTIVIRUS_ODSCAN_PAUSE,									// void Antivirus.pauseODScan();
	ANTIVIRUS_ODSCAN_RESUME,								// void Antivirus.resumeODScan();
	ANTIVIRUS_OASCAN_RESOLVE_THREAT,							// void Antivirus.oascanResolveThreat(final int googleLogicalDBFileId, final IndependentThreatId independentThreatId, final int handle, final Object userData);
	ANTIVIRUS_ALL_THREATS_RESOLVED,								// void Antivirus.allODScanThreatsResolvedByUser();
	ANTIVIRUS_ODSCAN_RESOLVE_THREATS,							// void Antivirus.resolveODScanThreats(final int handle, Object userData);


//////////////////////////////////////////////////
////	Device commands			    	////	
////	Device module code	    		    	////
////						    	////
////					            	////
//////////////////////////////////////////////////

	DEVICE_CHARGER_CONNECTED,								// void Device.chargerConnected();

	/**
	 * Bare constant, so FREE. Declaration order sets ordinal() and compareTo. Inserting a constant
	 * anywhere above shifts the ordinals of every later constant, including this one.
	 */
	DEVICE_CHARGER_DISCONNECTED,

	//////////////////////////////////////////////////
	////	Clouds Calculator commands	    ////
	////						    ////
	////					            ////
	//////////////////////////////////////////////////

	CALCULATE_CLOUD_HASHES(LicenseManager.LicenseState.UNKNOWN),

	//////////////////////////////////////////////////
	////	Charon commands			    ////
	////						    ////
	////					            ////
	//////////////////////////////////////////////////

	CHARON_ACTIVATE(LicenseManager.LicenseState.UNKNOWN),
	CHARON_DEACTIVATE(LicenseManager.LicenseState.UNKNOWN),
	CHARON_IS_ACTIVE(LicenseManager.LicenseState.UNKNOWN),
	CHARON_SCHEDULE_SEND_NOW,
	CHARON_SEND_TO_SERVER, // Class ExtendedCommunicationData
	CHARON_ADD_FILE,
	CHARON_ADD_AND_DELETE_FILES,

	//////////////////////////////////////////////////
	////	ANTIVIRUS QUARANTINE commands	    ////
	////						    ////
	////					            ////
	//////////////////////////////////////////////////
	
	ANTIVIRUS_QUARANTINE_INSERT,									// insert threat into quarantine
	ANTIVIRUS_QUARANTINE_INSERT_LIST,								// insert threats into quarantine from list
	ANTIVIRUS_QUARANTINE_REMOVE,									// remove threats with defined IDs from quarantine
	ANTIVIRUS_QUARANTINE_RESTORE,									// restore threats with defined IDs from quarantine
	ANTIVIRUS_GET_QUARANTINE_ITEMS,									// get 50 most recent threats from quarantine
	ANTIVIRUS_GET_QUARANTINE_ITEMS_COUNT,							// get number of threats in quarantine		

///////////////////////////////////////////////////
////	SETTINGS commands	    			    ////	
////	SETTINGS module code	   			    ////
////						    ////
////					            ////
//////////////////////////////////////////////////

	SETTINGS_READ(LicenseManager.LicenseState.UNKNOWN),										// Integer Settings.read( int descriptor );
	SETTINGS_WRITE(LicenseManager.LicenseState.UNKNOWN),										// void Settings.write( int descriptor, Integer value );
	SETTINGS_LIST_ADD(LicenseManager.LicenseState.UNKNOWN),									// void Settings.addToList( int descriptor, Object value );
	SETTINGS_LIST_REMOVE_AT_INDEX(LicenseManager.LicenseState.UNKNOWN),								// void Settings.removeFromList( int descriptor, int index );
	SETTINGS_LIST_UPDATE_AT_INDEX(LicenseManager.LicenseState.UNKNOWN),								// void Settings.updateListAtIndex( int descriptor, int index, Object value );
	SETTINGS_LIST_CLEAR(LicenseManager.LicenseState.UNKNOWN),									// void Settings.clearList( int descriptor );
	SETTINGS_PASSWORD_SET(LicenseManager.LicenseState.UNKNOWN),									// void Settings.write( byte[] password);
	SETTINGS_ANTIVIRUS_STATUS(LicenseManager.LicenseState.UNKNOWN),								// int Settings.getAntivirusStatus();
	SETTINGS_IS_SET(LicenseManager.LicenseState.UNKNOWN),									// boolean Settings.isSet( int descriptor, Object obj );
	SETTINGS_GET_ACCESS_RIGHT(LicenseManager.LicenseState.UNKNOWN),								// byte[] Settings.getAccessRight( int descriptor );
	SETTINGS_SET_ACCESS_RIGHT(LicenseManager.LicenseState.UNKNOWN),								// void Settings.setAccessRight( int descriptor, byte[] ar );
	SETTINGS_IMPORT_SETTINGS(LicenseManager.LicenseState.UNKNOWN),								// void Settings.importSettings(String xmlSettingsToBeImported);
	SETTINGS_EXPORT_SETTINGS(LicenseManager.LicenseState.UNKNOWN),								// String Settings.exportSettings();

//////////////////////////////////////////////////
////	Contact commands		    	////	
////	Contact  module code		    	////
////						    	////
////					            	////
//////////////////////////////////////////////////

	CONTACTS_PICK_CONTACT,									// void Contacts.pickContact();
	CONTACTS_CONTACT_SELECTED,								// void Contacts.contactSelected( Uri uri );
	CONTACTS_GET_CONTACT(LicenseManager.LicenseState.UNKNOWN),									// Contact Contacts.getContact( String number ); 


//////////////////////////////////////////////////
////	Telephony state change commands		    ////	
////			 			    ////
////						    ////
////					            ////
//////////////////////////////////////////////////

	PHONE_STATE_CALL_ENDED,									// void PhoneStateChangeCommandHandler.callEnded();


//////////////////////////////////////////////////
////	System comamnds			    	////	
////						    	////	
////						    	////	
////					            	////
//////////////////////////////////////////////////

	SYSTEM_BROADCAST_INCOMMING_CALL(LicenseManager.LicenseState.PREMIUM),									// void System.incommingCall( Context context, Intent intent );
	/**
	 * The incoming call, outgoing call and MMS broadcasts pass PREMIUM. The media and application
	 * broadcasts that follow are bare and so take FREE.
	 */
	SYSTEM_BROADCAST_OUTGOING_CALL(LicenseManager.LicenseState.PREMIUM),										// void System.outgoingCall( Context context, Intent intent );
	SYSTEM_BROADCAST_MMS_RECIEVED(LicenseManager.LicenseState.PREMIUM),										// void System.mmsReceived( Context context, Intent intent );
	SYSTEM_BROADCAST_MEDIA_EJECT,										// void System.mediaEject( Context context, Intent intent );
	SYSTEM_BROADCAST_MEDIA_MOUNT,
	SYSTEM_BROADCAST_APPLICATION_INSTALLED,								// void System.applicationInstalled( Context context, Intent intent);
	SYSTEM_BROADCAST_APPLICATION_UNINSTALLED,							// void System.applicationUninstalled( Context context, Intent intent);
	/**
	 * The screen and connectivity broadcasts pass UNKNOWN, not FREE, even though they sit among
	 * FREE system broadcasts.
	 */
	SYSTEM_BROADCAST_SCREEN_OFF(LicenseManager.LicenseState.UNKNOWN),
    SYSTEM_BROADCAST_SCREEN_ON(LicenseManager.LicenseState.UNKNOWN),
    SYSTEM_BROADCAST_CONNECTIVITY_CHANGE(LicenseManager.LicenseState.UNKNOWN),
	SYSTEM_BROADCAST_OTHER_APPLICATION_ON_TOP(LicenseManager.LicenseState.UNKNOWN),							// void System.otherAppIsOnTop(String packageName);

//////////////////////////////////////////////////
////	Application commands			    	////	
////						    	////	
////						    	////	
////					            	////
//////////////////////////////////////////////////

    BROADCAST_ALL_PIPELINE_MODULES_INIT(LicenseManager.LicenseState.UNKNOWN),									// void all Pipeline Modules start initialization from this message;
	BROADCAST_ASYNC_MODULES_INIT(LicenseManager.LicenseState.UNKNOWN),											// void all Pipeline Modules with async initialization will send this message;
	BROADCAST_ASYNC_MODULES_INIT_FINISHED(LicenseManager.LicenseState.UNKNOWN),									// void all Pipeline Modules with async initialization will send this message;
	BROADCAST_GET_COMPONENT(LicenseManager.LicenseState.UNKNOWN),												// void getting component directly from PipelineModules register... use for modules from other products;
	BROADCAST_REFRESH_MODULE_STATUS(LicenseManager.LicenseState.UNKNOWN),										// void Application sends from time to time no additional data
	BROADCAST_PERIODIC_REFRESH(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * The device admin broadcasts are bare and take FREE, except BROADCAST_DEVICE_LOCKED, which
	 * passes UNKNOWN.
	 */
	BROADCAST_DEVICE_ADMIN_ADDED,											// void all must implement that
	BROADCAST_DEVICE_ADMIN_REMOVED,											// void all must implement that
	BROADCAST_DEVICE_ADMIN_EXTERNAL_ATTEMPT_TO_REMOVE,						// void all must implement that if ACTION_DEVICE_ADMIN_DISABLE_REQUESTED they must refresh and send local cmd to their modules 
	BROADCAST_DEVICE_LOCKED(LicenseManager.LicenseState.UNKNOWN),												// void broadcasted from App_AdminReceiver
	BROADCAST_DEVICE_UNLOCKED,												// void broadcasted from App_AdminReceiver

	BROADCAST_UPDATE_PRODUCT_PRICE(LicenseManager.LicenseState.UNKNOWN),

	BROADCAST_GOOGLE_TAGS_CONFIGURATION_CHANGED(LicenseManager.LicenseState.UNKNOWN),							// When there was change in Google configuration of tags


//////////////////////////////////////////////////
////	COMMON commands		            	////	
////						    	////	
////						    	////	
////	Each module has implementantion of this ////
////					commands    ////	
//////////////////////////////////////////////////

	COMMON_GET_MODULE_STATUS(LicenseManager.LicenseState.UNKNOWN),									// Statuses.ProtectionState getStatus()
	COMMON_REGISTER_MODULE_STATUS_LISTENER(LicenseManager.LicenseState.UNKNOWN),
	COMMON_UNREGISTER_MODULE_STATUS_LISTENER(LicenseManager.LicenseState.UNKNOWN),
	COMMON_MODULE_SET_ACTIVE(LicenseManager.LicenseState.UNKNOWN),
	
//////////////////////////////////////////////////
////	ANTISPAM commands		        ////	
////						    	////	
////						    	////	
////	Antispam module implementation.		////
////					commands  	////	
//////////////////////////////////////////////////
	
	ANTISPAM_SMS_RECIEVED(LicenseManager.LicenseState.PREMIUM),									// Object Antispam.smsRecieved( AntiSpamRules rules );
	/**
	 * Only the SMS received command in this block passes PREMIUM. The remaining constants mix
	 * UNKNOWN with bare FREE.
	 */
	ANTISPAM_PHONE_NUMBER_DATABASE_CHANGEED(LicenseManager.LicenseState.UNKNOWN),								// void Antispam.phoneNumberDBChanged()

	ANTISPAM_GET_RULES_COUNT(LicenseManager.LicenseState.UNKNOWN),			   							// int Antispam.getRuleCount();
	ANTISPAM_GET_RULES(LicenseManager.LicenseState.UNKNOWN),												// AntispamRules Antispam.getSMSRules();
	ANTISPAM_GET_NEW_BLOCKED_COUNT,											// int Antispam.getNewBlockedCount();
	ANTISPAM_GET_LAST_COMUNICATION, 								// Contact Antispam.getLastCommuneted();
	ANTISPAM_GET_HISTORY_COMPLETE,
	ANTISPAM_GET_CONTACT_GROUPS(LicenseManager.LicenseState.UNKNOWN),
	ANTISPAM_DELETE_RULE,
	ANTISPAM_ADD_RULE,
	ANTISPAM_UPDATE_RULE,

	DEBUG_GET_TASKWORKER_STATISTIC(LicenseManager.LicenseState.UNKNOWN),

	// returns number of Tasks with Status=TODO, the result is in Object -> Integer
	DEBUG_GET_TASKWORKER_TASKS_COUNT(LicenseManager.LicenseState.UNKNOWN),

	DEBUG_GET_CHANNELS_STATISTIC(LicenseManager.LicenseState.UNKNOWN),

	DEBUG_GET_PERFORMANCE_STATISTIC(LicenseManager.LicenseState.UNKNOWN),

	DEBUG_GET_PUSH_MESSAGES_HISTORY(LicenseManager.LicenseState.UNKNOWN),

//////////////////////////////////////////////////
////	ANTITHEFT commands	            	////	
////						    	////	
////						    	////	
////					    			////
//////////////////////////////////////////////////

	ANTITHEFT_SMS_COMMAND_RECIEVED,								        // Object Antitheft.sms_CommandRecieved(AntiTheftTrustedContactsItem recievedFrom, SMS sms, IAntiTheftSMSReply smsReply)
	/**
	 * The SIM state change and the preventive lock delay commands pass PREMIUM. The other
	 * antitheft constants are UNKNOWN or bare FREE.
	 */
	ANTITHEFT_SIM_STATE_CHANGED(LicenseManager.LicenseState.PREMIUM),									    // void Antitheft.simStateChanged( Context context, Intent intent );
	ANTITHEFT_GET_CURRENT_SIM_IMSI(LicenseManager.LicenseState.UNKNOWN),									    // String Antitheft.getCurrentSimImsi();
	ANTITHEFT_IS_CURRENT_SIM_TRUSTED(LicenseManager.LicenseState.UNKNOWN),									// boolean Antitheft.isCurrentSimTrusted();
	ANTITHEFT_LOAD_CURRENT_SIM_AS_TRUSTED,								// String Antitheft.loadCurrentSimAsTrusted();
	ANTITHEFT_GET_STATUS_TRUSTED_SIM(LicenseManager.LicenseState.UNKNOWN),		                            // int Antitheft.getStatus_TrustedSim();
	ANTITHEFT_GET_STATUS_TRUSTED_FRIENDS,	                            // int Antitheft.getStatus_TrustedFriends();
	ANTITHEFT_GET_STATUS_SMS_COMMANDS(LicenseManager.LicenseState.UNKNOWN),		                            // int Antitheft.getStatus_SMSCommands();
	ANTITHEFT_IS_SMS_COMMANDS_PASSWORD_SET(LicenseManager.LicenseState.UNKNOWN),									// boolean Antitheft.isSMSCommandsPasswordSet();
	ANTITHEFT_PREVENTIVE_LOCK_DELAY_ELAPSED(LicenseManager.LicenseState.PREMIUM),						    // void Antitheft.preventiveLockDelayElapsed();
	ANTITHEFT_TEST_CONFIRMED(LicenseManager.LicenseState.UNKNOWN),										    // void Antitheft.testConfirmed();
	ANTITHEFT_SAVE_PHOTOS(LicenseManager.LicenseState.UNKNOWN),										// void Antitheft.savePhotos();
	ANTITHEFT_GET_PERIODIC_SNAPSHOT(LicenseManager.LicenseState.UNKNOWN),									// void Antitheft.getPeriodicSnapshot();
	ANTITHEFT_ON_PROVIDERS_CHANGED(LicenseManager.LicenseState.UNKNOWN),								        // void Antitheft.onProvidersChanged();
	ANTITHEFT_ON_PASSWORD_CHANGED(LicenseManager.LicenseState.UNKNOWN),									    // void Antitheft.onPasswordChanged(PasswordChanged password);
	ANTITHEFT_LOCATION_TIMER_EXPIRED,									// void Antitheft.locationTimerExpired();
	ANTITHEFT_GET_OPTIMIZATION_STARS_COUNT,								// Integer Antitheft.getOptimizationStarsCount();
	ANTITHEFT_GET_OPTIMIZATION_STATUS,									// Integer Antitheft.getOptimizationStatus();
    ANTITHEFT_CONFIGURATION_AUDIT_CHANGED,                             // void Antitheft.configurationAuditChanged();
	ANTITHEFT_FACTORY_RESET,

//////////////////////////////////////////////////
////	BATTERY MONITORING commands	    ////	
////						    ////
////					            ////
//////////////////////////////////////////////////

	BATTERY_MONITORING_START_FULL_MONITORING(LicenseManager.LicenseState.UNKNOWN),									// void BatteryMonitoring.startFullMonitoring()
	BATTERY_MONITORING_STOP_FULL_MONITORING(LicenseManager.LicenseState.UNKNOWN),									// void BatteryMonitoring.stopFullMonitoring()
	BATTERY_MONITORING_FULLY_CHARGED(LicenseManager.LicenseState.UNKNOWN),									// void BatteryMonitoring.fullyCharged()
	BATTERY_MONITORING_FULLY_CHARGED_REGULAR_CHECK(LicenseManager.LicenseState.UNKNOWN),									// void BatteryMonitoring.fullyChargedRegularCheck()
	BATTERY_MONITORING_IS_BATTERY_CHARGING(LicenseManager.LicenseState.UNKNOWN),									// void BatteryMonitoring.isBatteryCharging()

//////////////////////////////////////////////////
////	DEVICE LOCK commands		    ////	
////						    ////
////						    ////	
////					            ////
//////////////////////////////////////////////////

	DEVICE_LOCK_LOCK_INIT(LicenseManager.LicenseState.UNKNOWN),								// void DeviceLockCommandHandler.lockInit()
	DEVICE_LOCK_SUPPORT_LOCK_INIT(LicenseManager.LicenseState.UNKNOWN),								// void DeviceLockCommandHandler.supportLockInit()
	DEVICE_LOCK_DEACTIVATE_TEMPORARY_UNLOCK(LicenseManager.LicenseState.UNKNOWN),							// void DeviceLockCommandHandler.deactivateTemporaryUnlock()
	DEVICE_LOCK_LOCK(LicenseManager.LicenseState.UNKNOWN),									// void DeviceLockCommandHandler.lock(String message)
	DEVICE_LOCK_CANCEL_LOCK(LicenseManager.LicenseState.UNKNOWN),								// void DeviceLockCommandHandler.cancelLock()
	DEVICE_LOCK_TRY_UNLOCK(LicenseManager.LicenseState.UNKNOWN),									// void DeviceLockCommandHandler.tryUnlock(int reason)
	DEVICE_LOCK_SIM_STATE_CHANGED(LicenseManager.LicenseState.UNKNOWN),								// void DeviceLockCommandHandler.simStateChanged()
	DEVICE_LOCK_EMERGENCY_CALL(LicenseManager.LicenseState.UNKNOWN),								// void DeviceLockCommandHandler.emergencyCall(String emergencyPhone)
	DEVICE_LOCK_TRUSTED_CONTACT_CALL(LicenseManager.LicenseState.UNKNOWN),							// void DeviceLockCommandHandler.trustedContactCall( String incomingPhoneNumber )
	DEVICE_LOCK_INCOMING_CALL(LicenseManager.LicenseState.UNKNOWN),								// void DeviceLockCommandHandler.incomingCall( Context context, Intent intent )
	DEVICE_LOCK_IS_IDLE_NO_CALL(LicenseManager.LicenseState.UNKNOWN),								// void DeviceLockCommandHandler.isIdleNoCall

//////////////////////////////////////////////////
////	AUTHORIZATION commands		    ////	
////						    ////
////						    ////	
////					            ////
//////////////////////////////////////////////////

	IS_AUTHORIZATION_REQUIRED(LicenseManager.LicenseState.UNKNOWN),								// void AuthorizationCommandHandler.isAuthorizationRequired()
	AUTHORIZE_USER(LicenseManager.LicenseState.UNKNOWN),										// void AuthorizationCommandHandler.authorizeUser( String password )
	LEAVE_SESSION(LicenseManager.LicenseState.UNKNOWN),										// void AuthorizationCommandHandler.leaveSession()
	PASSWORD_PROTECTION_RESTORE_SESSION(LicenseManager.LicenseState.UNKNOWN),							// void AuthorizationCommandHandler.restoreSession( Context context, Intent intent )

//////////////////////////////////////////////////
////	LOCALIZATION commands	    			////	
////						    	////
////						    	////	
////					            	////
//////////////////////////////////////////////////

	LOCALIZATION_SWITCH_LANGUAGE(LicenseManager.LicenseState.UNKNOWN),								// void Localization.switchLanguage(final int handle, Object userData);
	LOCALIZATION_RELOAD_LANGUAGE(LicenseManager.LicenseState.UNKNOWN),								// void Localization.reloadLanguage(final int handle, Object localeCode);
	LOCALIZATION_GET_CURRENT_LANGUAGE_CODE(LicenseManager.LicenseState.UNKNOWN),							// void Localization.getCurrentLanguageCode(final int handle, Object userData);

//////////////////////////////////////////////////
////	SMS commands	    			    ////	
////						    ////	
////						    ////	
////					            ////
//////////////////////////////////////////////////

	SMS_SENT_RESULT(LicenseManager.LicenseState.UNKNOWN),									// void smsSent( boolean succeed, Object msgSent )
	SMS_SEND_NEW(LicenseManager.LicenseState.UNKNOWN),										// void smsSendNew( Continuation continuation, Object data )

//////////////////////////////////////////////////
////	Virus commands			    	////	
////						    	////
////						    	////	
////					            	////
//////////////////////////////////////////////////

	VIRUS_GET_DATABASE_VERSION_STATUS(LicenseManager.LicenseState.UNKNOWN),							// VirusDatabaseVersionStatus Virus.getDatabaseVersionStatus()
	VIRUS_GET_DATABASE_OUT_OF_DATE(LicenseManager.LicenseState.UNKNOWN),
	VIRUS_DATABASE_UPDATE,
	VIRUS_DATABASE_PERIODIC_UPDATE,
	VIRUS_DATABASE_OUT_OF_DATE,								//void VirusDatabaseUpdate.updateStatus()
	VIRUS_DATABASE_UP_TO_DATE,
	VIRUS_DATABASE_UPDATED,								    //void VirusDatabaseUpdate.updated()
	VIRUS_DATABASE_IS_UPDATE_IN_PROGRESS,

//////////////////////////////////////////////////
////	UNINSTALL commands		    	////	
////						    	////	
////						    	////	
////					            	////		
//////////////////////////////////////////////////

	UNINSTALL_APPLICATION(LicenseManager.LicenseState.UNKNOWN),									// void Uninstall.uninstallApplication()
	UNINSTALL_SEND_REQUEST(LicenseManager.LicenseState.UNKNOWN),									// void Uninstall.sendInfoForRemoteUninstall( byte[] remoteUninstallCommand)

//////////////////////////////////////////////////
////	LOG commands			    	////	
////						    	////	
////						    	////	
////					            	////		
//////////////////////////////////////////////////

	LOG_GET_ALL,										// List<LogData> Log.getLignData()
	LOG_GET_COUNT,										// int Log.getLogDataCount()
	LOG_ADD,										// void Log.addLogData( LogData data )
	LOG_DELETE,										// void Log.deleteLogData( LogData dataToDelete )
	LOG_DELETE_ALL,										// void Log.deleteLogData()

//////////////////////////////////////////////////
////	NETWORK MODULE commands		    	////	
////						    	////
////						    	////	
////					            	////
//////////////////////////////////////////////////
    GET_GLOBAL_STATUS_MODULE(LicenseManager.LicenseState.UNKNOWN),


//////////////////////////////////////////////////
////	LICENSING commands		    	////
////					    	///
////						    	////
////					            	////
//////////////////////////////////////////////////
	LICENSE_ACTIVATE(LicenseManager.LicenseState.UNKNOWN),
	LICENSE_REMOVE(LicenseManager.LicenseState.UNKNOWN),
	LICENSE_ACTIVATION_FINISHED_BROADCAST(LicenseManager.LicenseState.UNKNOWN),
    LICENSE_STATE_CHANGED(LicenseManager.LicenseState.UNKNOWN),
    LICENSE_TYPE_CHANGED_BROADCAST(LicenseManager.LicenseState.UNKNOWN),

//////////////////////////////////////////////////
////	ACTIVATION MODULE commands	    ////
////					    ///
////						    ////
////					            ////
//////////////////////////////////////////////////
	/** Activates the product */
	ACTIVATION_ACTIVATE(LicenseManager.LicenseState.UNKNOWN),
	/** Deactivates the product */
	ACTIVATION_DEACTIVATE(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Resync the license with the server.
	 */
	ACTIVATION_RESYNC(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Returns "true" if activation is in progress, "false" otherwise
	 */
	ACTIVATION_GET_IN_PROGRESS(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Returns in takeFromIntent an intValued when the module is already activated(server
	 * requested to use the new ICommandEnum). next, extract the first char from the intValue
     * and compare it with ICommandEnum.module
	 * @return "true" if the module is activated
	 */
	ACTIVATION_GET_LAST_MODULE(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Returns default email
	 */
	ACTIVATION_GET_DEFAULT_EMAIL(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Sets the default email.
	 * */
	ACTIVATION_SET_DEFAULT_EMAIL(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Requests an activation SMS.
	 * takeFromBundle: ActivationSMSRequestData
	 * */
	ACTIVATION_TELECOM_SMS_REQUEST(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Returns status to telecom SMS activation.
	 * */
	ACTIVATION_GET_TELECOM_SMS_STATUS(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Initiates a USSD call.
	 * */
	ACTIVATION_CALL_USSD(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Handles newly received SMS.
	 * takeFromBundle: ActivationSMSRequestData
	 * */
	ACTIVATION_HANDLE_SMS(LicenseManager.LicenseState.UNKNOWN),

	ACTIVATION_GOOGLE_PLAY_CONFIRMATION_RESULT(LicenseManager.LicenseState.UNKNOWN),
//////////////////////////////////////////////////
/// 	CUSTOMER CARE  commands				///
///						    ///
///						    ///
/// 				            ///
//////////////////////////////////////////////////
    CUSTOMER_CARE_SEND_REQUEST(LicenseManager.LicenseState.UNKNOWN),
    CUSTOMER_CARE_SEND_BACKGROUND_REQUEST(LicenseManager.LicenseState.UNKNOWN),
	CUSTOMER_CARE_PASSWORD_RESET_REQUEST(LicenseManager.LicenseState.UNKNOWN),

//////////////////////////////////////////////////
////	WHATS_NEW  commands			    ////
////						    ////
////						    ////
////					            ////
//////////////////////////////////////////////////
	WHATS_NEW_PAGE_DISPLAYED(LicenseManager.LicenseState.UNKNOWN),
	WHATS_NEW_SHOULD_BE_DISPLAYED(LicenseManager.LicenseState.UNKNOWN),

//////////////////////////////////////////////////
////	UI CHANNEL 	comamnds		    ////	
////						    ////	
////					    ////
////						    ////	
////				            ////
//////////////////////////////////////////////////

	UI_CHANNEL_INIT(LicenseManager.LicenseState.UNKNOWN),														// void App_UIChannel.init( Object data );
	UI_CHANNEL_CLOSE(LicenseManager.LicenseState.UNKNOWN),														// void App_UIChannel.close( Object data );


//////////////////////////////////////////////////
////	SECURITY AUDIT  commands		    ////
////						    ////
////						    ////
////					            ////
////////////////////////////////////////////////
	SECURITY_AUDIT_GET_APPLICATIONS_COUNT,


//////////////////////////////////////////////////
///	WEB HISTORY MODULE   commands		    ////
///						    ////
///						    ////
///				            ////
//////////////////////////////////////////////////

	/**
	 * Check URL against anti-phishing and antispam rules
	 */
	@RemoteCmdField(command = RemoteCmdCode.BROWSER_CHECK_URL)
	BROWSER_CHECK_URL,

	/**
	 * Get all records that belong to the specified date from the web history database
	 * takeFromCachedObject: String day, "today", "yesterday" or date in STRMonth YYYY format
	 */
	WEB_HISTORY_GET_WEB_ALL_HISTORY,

	/**
	 * Get all records from the web history that are blocked by the antispam
	 * takeFromCachedObject: String day, "today", "yesterday" or date in STRMonth YYYY format
	 */
	WEB_HISTORY_GET_WEB_BLOCKED_HISTORY,

	/**
	 * Get all records from the web history that are blocked by the anti-phishing
	 * takeFromCachedObject: String day, "today", "yesterday" or date in STRMonth YYYY format
	 */
	WEB_HISTORY_GET_ANTIPHISHING_HISTORY,

   /**
    * Add record into the web history database
    * takeFromCachedObject: HistoryItem
    */
	WEB_HISTORY_ADD_HISTORY,

	/**
	 * Updates record in the web history
	 * based on timestamp primary key
	 * takeFromCachedObject: HistoryItem
	 */
	WEB_HISTORY_UPDATE_HISTORY_ITEM,

	/**
	 * Delete history records that equals or
	 * younger than date specified in the argument. The date structure is like this: ddmmyyyy
	 */
	WEB_HISTORY_DELETE_HISTORY,

///////////////////////////////////////////////
///	SECURITY AUDIT  commands		    ///
///						    ///
///						    ///
///					            ///
//////////////////////////////////////////////
    SECURITY_AUDIT_GET_APPS_IN_CATEGORY,
	/**
	 * Resolve category: Default delete not allowed apps in that category, else delete all
	 * takeFromCachedObject: SecurityAuditCategory, SecurityAuditAppResolveChain (might be null)
	 */
    SECURITY_AUDIT_RESOLVE_CATEGORY,
	/**
	 * Resolve app
	 * takeFromCachedObject: SecurityAuditApplication
	 *                       Boolean - whether this is invoked from "Details screen" - so send stats to that
	 */
    SECURITY_AUDIT_RESOLVE_APPLICATION,
	/**
	 * Broadcast event that count of unresolved apps has changed
	 *
	 * takeFromBundle: Integer - unresolved apps count
	 */
	SECURITY_AUDIT_UNRESOLVED_APPS_COUNT_CHANGE,

	///////////////////////////////////////////////
	///	DEVICE AUDIT  commands		        ///
	///						                ///
	///						                ///
	///				            		    ///
	//////////////////////////////////////////////
	/**
	 * Broadcast event that count of detected issues has changed
	 *
	 * takeFromBundle: Integer - issues count
	 */
	DEVICE_AUDIT_ISSUES_COUNT_CHANGED(LicenseManager.LicenseState.PREMIUM),
	/**
	 * Get count of detected device issues
	 */
	DEVICE_AUDIT_GET_ISSUES_COUNT(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Triggered when "debug mode" setting changes
	 */
	DEVICE_AUDIT_DEBUG_MODE_SETTING_CHANGED(LicenseManager.LicenseState.PREMIUM),
	/**
	 * Triggered when "unknown sources" setting changes
	 */
	DEVICE_AUDIT_UNKNOWN_SOURCES_SETTING_CHANGED(LicenseManager.LicenseState.PREMIUM),
	/**
	 * Triggered when "data roaming" setting changes
	 */
	DEVICE_AUDIT_DATA_ROAMING_SETTING_CHANGED(LicenseManager.LicenseState.PREMIUM),
	/**
	 * Triggered when roaming state changes
	 */
	DEVICE_AUDIT_ROAMING_STATE_CHANGED(LicenseManager.LicenseState.PREMIUM),
	/**
	 * Triggered when connectivity status changes
	 */
	DEVICE_AUDIT_CONNECTIVITY_CHANGED(LicenseManager.LicenseState.PREMIUM),
	/**
	 * Triggered when sim card's state changes
	 */
	DEVICE_AUDIT_SIM_STATE_CHANGED(LicenseManager.LicenseState.PREMIUM),
	/**
	 * Triggered when device audit issue is resolved
	 */
	DEVICE_AUDIT_HIDE_NOTIFICATION(LicenseManager.LicenseState.UNKNOWN),

	///////////////////////////////////////////////
	///	INSTALLED APPLICATIONS comamnds		    ///
	///						    ///
	///						    ///
	///					            ///
	//////////////////////////////////////////////
	 BROADCAST_INSTALLED_APPLICATIONS_DB_CHANGED(LicenseManager.LicenseState.UNKNOWN),

	 // Async with handle returns installed apps
	 INSTALLED_APPS_GET_ALL,
	// Async with handle R.E.A Id INSTALLED_APPS_RESOLVE_APP
	 INSTALLED_APPS_RESOLVE_APP,
	 // Async with handle R.E.A Id INSTALLED_APPS_RESOLVE_CATEGORY
	 INSTALLED_APPS_RESOLVE_CATEGORY,

	 /////////////////////////////////////////////////
		///	AUDIT commands	        			    ///
		///						    				///
		///						    				///
		///					            			///
	 /////////////////////////////////////////////////
	 AUDIT_ACTIVATE_FEATURE,
	 /**
	  * The first three audit commands are bare and take FREE. Only AUDIT_GET_FEATURE_STATUS passes
	  * UNKNOWN.
	  */
	 AUDIT_DEACTIVATE_FEATURE,
	 AUDIT_GET_FEATURE_ACTIVE,
	 AUDIT_GET_FEATURE_STATUS(LicenseManager.LicenseState.UNKNOWN),


	 ///////////////////////////////////////////////////
	 ///	ANTIPHISHING  commands						///
	 ///						    					///
	 ///						    					///
	 ///				            					///
	 ///////////////////////////////////////////////////
	ANTIPHISHING_BROWSER_HISTORY_CHANGED(LicenseManager.LicenseState.PREMIUM),

	/**Notify Remote Messages that user decided to allow the phishing page */
	@RemoteCmdField(command = RemoteCmdCode.ALLOW_PHISHING_PAGE)
	ALLOW_PHISHING_PAGE,

	/**
	 * Get list of installed browsers that Anti-phishing supports (or will eventually support)
	 */
	ANTIPHISHING_GET_BROWSERS,

   ///////////////////////////////////////////////////
   ///	VERSION CHECK
   ///
   ///				        ///
   ///					            ///
   ///////////////////////////////////////////////////
    VERSION_CHECK_TRY,
    /**
     * VERSION_CHECK_TRY and VERSION_CHECK_NOTIFICATION_CHANNEL_INIT are bare and take FREE. The
     * status and info queries pass UNKNOWN.
     */
    VERSION_CHECK_GET_UPDATE_STATUS(LicenseManager.LicenseState.UNKNOWN),
    VERSION_CHECK_GET_UPDATE_INFO(LicenseManager.LicenseState.UNKNOWN),
	VERSION_CHECK_NOTIFICATION_CHANNEL_INIT,

	/**
	 * Starts downloading and installing ongoing update. This cmd may be executed
	 * only in Service (see call to VersionCheck.getInstance().tryStartDownload())
	 */
	VERSION_CHECK_START_DOWNLOAD(LicenseManager.LicenseState.UNKNOWN),


   ///////////////////////////////////////////////////
   ///	ANALYTICS  commands                          ///
   ///
   ///				        ///
   ///					            ///
   ///////////////////////////////////////////////////
    ANALYTICS_TRACK_EVENT(LicenseManager.LicenseState.UNKNOWN),
    ANALYTICS_TRACK_PAGE(LicenseManager.LicenseState.UNKNOWN),
    ANALYTICS_TRACK_EXCEPTION(LicenseManager.LicenseState.UNKNOWN),
    ANALYTICS_TRACK_EVENTS(LicenseManager.LicenseState.UNKNOWN),
    ANALYTICS_SET_CAMPAIGN(LicenseManager.LicenseState.UNKNOWN),
    ANALYTICS_TRACK_TRANSACTION(LicenseManager.LicenseState.UNKNOWN),
	ANALYTICS_PROMOTION_SCREEN_VISITED(LicenseManager.LicenseState.UNKNOWN),
	ANALYTICS_APP_VISIT_VIA_ADWORDS_DEEP_LINK(LicenseManager.LicenseState.UNKNOWN),


	///////////////////////////////////////////////////
	///	APP RATING commands                	        ///
	///						    					///
	///							        			///
	///				            					///
	///////////////////////////////////////////////////
	APP_STORE_RATING_ENABLE_SHOW_DIALOG,

	/**
	 * argv[0]: Integer - rateValue like : isiUserRatedRemindLater,isiUserRatedNo, isiUserRatedYes or isiUserRatingIgnore
	 * argv[1]: Boolean - flag whether the report issues dialog should be also shown
	 */
	APP_STORE_RATING_SHOW_RATING_PAGE,

	/**
	 * All app rating constants are bare, so each requires FREE.
	 */
	APP_STORE_RATING_SCAN_FINISHED,

	/**
	 * Only for testing purposes
	 */
	APP_STORE_RATING_TRY_SHOW_DIALOG,

	/**
	 * Request whether or not is permanent app icon enabled
	 */
	PERMANENT_APP_ICON_IS_ENABLED(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * Enable or disable permanent app icon
	 * argv[0]: Boolean value - user decide whether show or hide icon
	 */
	PERMANENT_APP_ICON_ENABLE(LicenseManager.LicenseState.UNKNOWN),

	///////////////////////////////////////////////////
	///	Security products commands               	///
	///						    					///
	///					                 			///
	///				            					///
	///////////////////////////////////////////////////
	/**
	 * Get all detected third party security products
	 */
	SECURITY_PRODUCTS_GET_ALL(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * List of third party security apps has changed
	 */
	SECURITY_PRODUCTS_DETECTED(LicenseManager.LicenseState.UNKNOWN),


	///////////////////////////////////////////////////
	///	PUSH MESSAGING commands        	        	///
	///						    					///
	///				            					///
	///////////////////////////////////////////////////
	/**
	 * Push message received. Do most of the time the same as Remote Messages.
	 * However some providers (e.g. OneSignal) create notification on their own.
	 * In other than that messages are handled by ERM module and some data passed to Worker.
	 * Moreover data handled by ERM is deleted from push message upon arrival. Thus ERM has
	 * to inspect only particular push message and is not affected by those which are already
	 * handled
	 *
	 * ARGV[0]: bundle sent by provider (OneSignal bundle format fo now)
	 */
	PUSH_MESSAGING_ON_MESSAGE(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Service send registration ID obtained from Google to ERM module.
	 *
	 * ARGV[0]: #String - registration ID
	 */
	PUSH_MESSAGING_ON_REGISTER(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Unregister push notifications at worker and server, called by OneSignal SDK.
	 *
	 * ARGV[0]: #String - registration ID
	 */
	PUSH_MESSAGING_ON_UNREGISTER(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Returns string representing push provider unique Id
	 */
	PUSH_MESSAGING_GET_REGISTRATION_ID(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Returns string representing push provider or null if do not use push provider
	 */
	PUSH_MESSAGING_GET_PROVIDER(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Triggered when push provider registration succeeded
	 */
	BROADCAST_PUSH_MESSAGING_REGISTERED(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Triggered when (if) push provider was unregistered
	 */
	BROADCAST_PUSH_MESSAGING_UNREGISTERED(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * Sent by MainActivity on every onStart, which is triggered on every activity restore,
	 * e.g. from Notification or notification message content or when
	 * app icon tapped or when shortcut used (tapped on app icon)
	 */
	BROADCAST_MAIN_ACTIVITY_VISITED(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * Triggered when user wants to associate a payment with his RDM account.
	 * Supported only by some subscription based providers
	 */
	RDM_PROVIDER_ASSOCIATE_NEW,

	/**
	 * Triggered when there is no need to ask user to sign in with his RDM account, but
	 * we need to associate payment with RDM account (for instance when payment provider
	 * has remembered users email).
	 * Supported only by some subscription based providers
	 */
	RDM_PROVIDER_ASSOCIATE,

	/**
	 * Triggered when we want to cancel association between provider account and RDM account.
	 * Supported only by some subscription based providers
	 */
	RDM_PROVIDER_DISASSOCIATE,

	/**
	 * Send result back to Worker to trigger the same result as when an operation
	 * had finished but occur inside {link: ProgressDialog}. This is needed
	 * return payment result during init RDM association or when performing
	 * restore to result GP because it doesn't know that payment that is made
	 * is associated with RDM account
	 *
	 * ARGV[0]: #Integer - result code
	 * ARGV[1]: #Serializable - result related details
	 * ARGV[2]: #String - message for user
	 */
	RDM_PROVIDER_OPERATION_PROGRESS_INIT,

	/**
	 * Workaround to query local client to obtain its provider configuration
	 */
	RDM_PROVIDER_GET_CONFIGURATION,


	///////////////////////////////////////////////////
	///	LOCAL RDM commands		            		///
	///						    					///
	///	Remote Device Management                    ///
	///				            					///
	///////////////////////////////////////////////////

	/**
	 * To inform RDM module that push message was received. ES3 module
	 * intercept and notify RDM on its receive due to compatibility
	 * with EMS2 ERM module which already handles push messages.
	 *
	 * arrayList takeFromBundle: IMessageData
	 */
	BROADCAST_PUSH_MESSAGE_RECEIVED(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * check status of connection of local RDM agent module
	 */
	RDM_IS_CONNECTED(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * check and handle incoming messages from the server
	 */
	RDM_CHECK_SERVER_MESSAGES(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * sends an add-hoc request to server through local client
	 */
	RDM_SEND_REQUEST(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * Gather audit data from device and sent them to RDM
	 */
	RDM_CONFIGURATION_AUDIT_DATA_CHANGED(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * Gather product data (application version, device brand...) and send them to server
	 */
	RDM_PRODUCT_DATA_CHANGED(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * Log for RDM that provider data needs to be refreshed
	 */
	RDM_REGISTER_PRODUCT_DATA_PROVIDER(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * Returns configuration audit data from latest full RDM  audit.
	 */
	RDM_GET_CONFIGURATION_AUDIT_DATA(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * Returns product data from last push report send to RDM
	 */
	RDM_GET_PRODUCT_DATA(LicenseManager.LicenseState.UNKNOWN),


	///////////////////////////////////////////////////
	///	IMPORT EXPORT commands		            	///
	///						    					///
	///				            					///
	///////////////////////////////////////////////////

	/**
	 * Stars a process of creating xml string, which is than passed to Import/Export worker
	 * and finally to its listener to securely write result to disk.
	 */
	IMPORT_EXPORT_EXPORT_SETTINGS,

	/**
	 * Send to notify that import/export of settings is finished.
	 */
	IMPORT_EXPORT_FINISHED(LicenseManager.LicenseState.UNKNOWN),


	///////////////////////////////////////////////////
	///	IN-APP PURCHASE commands		            	///
	///						    					///
	///				            					///
	///////////////////////////////////////////////////

	PREMIUM_LICENSE_EXPIRED_SHOW(LicenseManager.LicenseState.UNKNOWN),

	PREMIUM_LICENSE_EXPIRED_HIDE(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * User wants us to show premium expired screen and not after each blocked porn int premium expired state
	 */
	USER_DOES_NOT_WANT_PREMIUM(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * Notify that the SKU details were loaded.
	 */
	PRICES_FOR_IN_APP_PURCHASES_LOADED(LicenseManager.LicenseState.UNKNOWN),

	PREMIUM_EXPIRED_SCREEN_VISITED(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * User has visited buy premium screen
	 */
	BUY_PREMIUM_SCREEN_VISITED(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * Returns whether user is currently in "expired" state.
	 */
	IS_PREMIUM_EXPIRED_ACTIVE(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * Says whether user deny buying, so next time we have to show him buying screen.
	 * Flag is valid until at least one paid operation occurs.
	 */
	SHOULD_FORCE_BUY_PREMIUM_PAGE(LicenseManager.LicenseState.UNKNOWN),

	///////////////////////////////////////////////////
	///	PACKAGE MONITOR commands		          ///
	///										    ///
	///				            					///
	///////////////////////////////////////////////////
	/**
	 * Send some Remote Interface message when package REPLACED or ADDED internal notification is delivered.
	 * Really informs for all packages
	 * Should be changed in the same way as PACKAGE_MONITOR_PACKAGE_REMOVED (see comment)
	 */
	@RemoteCmdField(command = RemoteCmdCode.PACKAGE_INSTALLED)
	PACKAGE_MONITOR_PACKAGE_INSTALLED(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * Send some Remote Interface message when package REMOVED internal notification is delivered.
	 * Really informs for all packages
	 *
	 * But should be changed in the same way as PACKAGE_MONITOR_PACKAGE_INSTALLED cmd to
	 * inform only for app packages. i.e. only internal notification with the same scheme as app package.
	 * Need to store such apps during first information (uninstall returns 0L from PackageInfo file object)
	 * to support this in the future
	 */
	@RemoteCmdField(command = RemoteCmdCode.PACKAGE_REMOVED)
	PACKAGE_MONITOR_PACKAGE_REMOVED(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * Send to Antitheft, change in in data enabled.
	 */
	SETTINGS_MOBILE_DATA_SETTING_CHANGED(LicenseManager.LicenseState.UNKNOWN),

	///////////////////////////////////////////////////
	///	TRIAL AB TESTING commands		          ///
	///										    ///
	///				            					///
	///////////////////////////////////////////////////
	/**
	 * Takes treatmentCode.
	 * ret 0-isDisabled 1-isEnabled
	 */
	TRIAL_AB_TESTING_IS_ENABLED,

	/**
	 * Takes treatmentCode.
	 * ret 0-isNotInProgress 1-isInProgress
	 */
	TRIAL_AB_TESTING_IS_IN_PROGRESS,

	/**
	 * Takes treatmentCode
	 */
	TRIAL_AB_TESTING_START_EXPERIMENT,

	/**
	 * All trial AB testing constants are bare, so each requires FREE.
	 */
	TRIAL_AB_TESTING_GET_TEST_GROUP_ID,

	/**
	 * Takes Integer: int id describing the button pressed.
	 * The button pressed will cause the expiration screen to be dismissed.
	 */
	TRIAL_AB_TESTING_PRESS_BUTTON,

	/**
	 * Takes Long: time expired screen was visible in seconds.
	 */
	TRIAL_AB_TESTING_TIME_ON_PREMIUM_EXPIRED_SCREEN,

	/**
	 * Takes treatmentCode
	 * returns 0-isDisabled 1-isEnabled
	 */
	TRIAL_AB_TESTING_V2_IS_ENABLED,

	/**
	 * Takes treatmentCode
	 */
	TRIAL_AB_TESTING_V2_START_EXPERIMENT,

	/**
	 * Returns integer group id
	 */
	TRIAL_AB_TESTING_V2_GET_TEST_GROUP_ID,

	/**
	 * Takes Integer: int id describing the button pressed.
	 * The button pressed will cause the expiration screen to be dismissed.
	 */
	TRIAL_AB_TESTING_V2_PRESS_BUTTON,

	/**
	 * Takes Integer: int id describing the item selected.
	 * The button pressed will cause the expiration screen to be dismissed.
	 */
	TRIAL_AB_TESTING_V2_PURCHASE_ITEM_SELECTED,

	/**
	 * Takes Long: time expired screen was visible in seconds.
	 */
	TRIAL_AB_TESTING_V2_TIME_ON_PREMIUM_EXPIRED_SCREEN,


	/////////////////////////////////////////////////
	///	MUNICIPALITY QUESTIONNAIRE SURVEY          ///
	///										       ///
	///				            					   ///
	///////////////////////////////////////////////////

	/**
	 * Return Questionnaire data
	 */
	MUNI_QUESTIONNAIRE_GET_ANSWERS(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * Takes Questionnaire data
	 */
	MUNI_QUESTIONNAIRE_SET_ANSWERS(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * Takes Questionnaire data
	 */
	MUNI_QUESTIONNAIRE_SUBMIT(LicenseManager.LicenseState.UNKNOWN),

	MUNI_IS_QUESTIONNAIRE_SUBMITTED(LicenseManager.LicenseState.UNKNOWN),

    MUNI_QUESTIONNAIRE_IS_ENABLED(LicenseManager.LicenseState.UNKNOWN),

    /**
     * to resume the questionnaire process. to know if user
     * left the process once after submitting last step
     *
     *
     * return Boolean true if user left the process once after submitting last step
     * return Boolean false if user hasn't left yet or hasn't reach last step
     */
    MUNI_QUESTIONNAIRE_WAS_LAST_SCREEN_SEEN(LicenseManager.LicenseState.UNKNOWN),

    /**
     * call when user leaves the process once after submitting last step
     */
    MUNI_QUESTIONNAIRE_SET_LAST_SCREEN_SEEN(LicenseManager.LicenseState.UNKNOWN),



    /////////////////////////////////////////////////
	///	SPECIAL OFFER                             ///
	///										       ///
	///				            					   ///
	///////////////////////////////////////////////////
	/**
	 * Called when server provide new SO or device does not have valid SO
	 *
	 * ARGV[0] - [SpecialOffer] - active offer or null if no active offer
	 *
	 */
	OFFER_SPECIAL_OFFER_CHANGED(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * Returns active special offer or null
	 */
	OFFER_GET_ACTIVE_OFFER(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * perform action which fires an event asynchronously, with ret [SpecialOffer] - active offer or null if no active offer
	 * returned value might be same as in OFFER_GET_ACTIVE_OFFER if new SO is not provided
	 */
	OFFER_CHECK_OFFER_STATE(LicenseManager.LicenseState.UNKNOWN),

	/**
	 * This is the last constant. A new constant added after it gets the highest ordinal and leaves
	 * the existing ordinals unchanged.
	 */
	OFFER_ACTIVE_OFFER_CHANGED(LicenseManager.LicenseState.UNKNOWN),
	/**
	 * This semicolon ends the constant list. It is required because fields, constructors and
	 * methods follow the constants. The comma left after the last constant is legal Java and can
	 * stay.
	 */
	;


	// license level needed to execute the command
	private final LicenseManager.LicenseState m_requiredLicense;

	/**
	 * Every constant written without an argument comes through here and gets LicenseKind.FREE, not
	 * UNKNOWN. A new command added with a bare name is therefore FREE unless a kind is passed
	 * explicitly.
	 */
	CmdCode() {
		this(LicenseManager.LicenseState.FREE);
	}

	/**
	 * Stores the given kind exactly as passed, with no check. A constant declared with a null
	 * argument would make getRequiredLicense return null.
	 */
	CmdCode(LicenseManager.LicenseState licenseKind) {
		m_requiredLicense = licenseKind;
	}

	/**
	 * Returns the kind fixed when the constant was created. The field is final, so a given
	 * command's value never changes while the program runs.
	 */
	public LicenseManager.LicenseState getRequiredLicense() {
		return m_requiredLicense;
	}
}
