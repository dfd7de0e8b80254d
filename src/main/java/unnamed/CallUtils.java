package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.core.EmsApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@LogLevel(level = 2)
public class CallUtils {
    private CallUtils() {
    }

    public static String getPhoneNumberExtra(Bundle in) {
        return in.getString("android.intent.extra.PHONE_NUMBER");
    }

    public static String getIncomingNumber(Bundle in) {
        return normalizeNumber(in.getString("incoming_number"));
    }

    // Returns "" unless the number contains a digit and does not start with '-'
    private static String normalizeNumber(String number) {
        String sb = "";
        if (!(StringUtils.isEmpty(number) || number.charAt(0) == '-')) {
            for (int i = 0; i < number.length(); i++) {
                if (number.charAt(i) >= '0' && number.charAt(i) <= '9') {
                    sb = sb + number.charAt(i);
                    break;
                }
            }
        }
        if (sb.length() == 0) {
            return "";
        }
        return number;
    }

    public static boolean isRinging(Bundle in) {
        if (in == null) {
            return false;
        }
        String state = in.getString("state");
        if (state != null) {
            return state.equals(TelephonyManager.EXTRA_STATE_RINGING);
        }
        return false;
    }

    public static boolean isIdle(Bundle in) {
        if (in == null) {
            return false;
        }
        String state = in.getString("state");
        if (state != null) {
            return state.equals(TelephonyManager.EXTRA_STATE_IDLE);
        }
        return false;
    }

    public static boolean isEmergencyNumber(String number) {
        return PhoneNumberUtils.isEmergencyNumber(number);
    }

    public static void endCall2() {
        try {
            // ITelephony.endCall() is gone from Android 15; TelecomManager.endCall() took its place.
            ((TelecomManager) ModuleRegistry.getModule(EmsApplication.class).getSystemService(Context.TELECOM_SERVICE)).endCall();
        } catch (Exception e) {
            Logger.log(16, CallUtils.class, "${5}", e);
        }
    }

    public static boolean deleteCallLog(String number, long date) {
        int id = findCallLogId(number, date);
        ContentResolver cr = ModuleRegistry.getModule(EmsApplication.class).getContentResolver();
        try {
            if (cr.delete(CallLog.Calls.CONTENT_URI, "_id='" + Integer.toString(id) + "'", null) > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.log(16, CallUtils.class, "${6}", number, "${7}", e);
        }
        return false;
    }

    // Newest call log entry at or after the timestamp; an empty number matches hidden callers
    private static int findCallLogId(String number, long timestamp) {
        ContentResolver cr = ModuleRegistry.getModule(EmsApplication.class).getContentResolver();
        Cursor c = null;
        int id = -1;
        try {
            String[] projection = new String[]{"_id", "number", "date"};
            ArrayList<String> args = new ArrayList<>();
            args.add(Long.toString(timestamp));
            String selection;
            if (number != null && number.length() != 0) {
                selection = "date >= ?" + " and number=?";
                args.add(number);
            } else {
                selection = "date >= ?" + " and (number IS NULL or number LIKE \"-_\")";
            }
            c = cr.query(CallLog.Calls.CONTENT_URI, projection, selection, args.toArray(new String[args.size()]), "date DESC");
            if (c != null) {
                if (c.moveToFirst()) {
                    id = c.getInt(c.getColumnIndex("_id"));
                } else {
                    id = -1;
                }
                c.close();
            }
        } catch (Exception e) {
            Logger.log(16, CallUtils.class, "${8}", number, "${9}", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return id;
    }

    public static LinkedList<CallRecord> getRecentCalls(int hours, int maxCalls, boolean skipOutgoing) {
        LinkedList<CallRecord> list = new LinkedList<>();
        ContentResolver cr = ModuleRegistry.getModule(EmsApplication.class).getContentResolver();
        Cursor c = null;
        try {
            c = cr.query(CallLog.Calls.CONTENT_URI, new String[]{"number", "type", "name", "date"}, "date> ?", new String[]{Long.toString(FileUtils.getCurrentTimeMillis() - hours * 3600000L)}, "date DESC");
            if (c != null && c.moveToFirst()) {
                if (maxCalls == -1) {
                    maxCalls = Integer.MAX_VALUE;
                }
                do {
                    CallRecord r = new CallRecord();
                    r.setEventType(CallRecord.EventType.CALL);
                    switch (Integer.parseInt(c.getString(c.getColumnIndex("type")))) {
                        case 1:
                        case 3:
                        case 5:
                            r.setDirection(CallRecord.Direction.IN);
                            break;
                        case 2:
                            if (!skipOutgoing) {
                                r.setDirection(CallRecord.Direction.OUT);
                                break;
                            }
                            // outgoing call is left out of the result
                            continue;
                        default:
                            break;
                    }
                    r.setBlockState(CallRecord.BlockState.UNDEFINED);
                    r.setContactName(normalizeNumber(c.getString(c.getColumnIndex("number"))));
                    r.setNumber(c.getString(c.getColumnIndex("name")));
                    r.setTimestamp(Long.parseLong(c.getString(c.getColumnIndex("date"))));
                    list.add(r);
                    maxCalls--;
                } while (c.moveToNext() && maxCalls > 0);
            }
        } catch (Exception e) {
            Logger.log(16, CallUtils.class, "${10}", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public static void clearCallLog() {
        ModuleRegistry.getModule(EmsApplication.class).getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
    }

    public static boolean isRoaming() {
        if (!TelephonyUtils.hasPhoneService()) {
            return false;
        }
        return ((TelephonyManager) ModuleRegistry.getModule(EmsApplication.class).getSystemService("phone")).isNetworkRoaming();
    }

    public static boolean isRoamingDataAllowed() {
        return TelephonyUtils.hasPhoneService() && isRoaming() && (isNetworkConnected() || SettingsHelper.isDataRoamingAllowed());
    }

    public static boolean isNetworkConnected() {
        NetworkInfo ni = ((ConnectivityManager) ((Context) ModuleRegistry.getModule(EmsApplication.class)).getSystemService("connectivity")).getNetworkInfo(0);
        return ni != null && ni.isConnectedOrConnecting();
    }

    // Prefers a system app to place the call, otherwise the first match
    public static void dialNumber(String number) {
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));
        intent.setFlags(268435456);
        List<ResolveInfo> list = ModuleRegistry.getModule(EmsApplication.class).getPackageManager().queryIntentActivities(intent, 65536);
        ResolveInfo ri = null;
        if (!(list == null || list.isEmpty())) {
            for (ResolveInfo r : list) {
                if ((r.activityInfo.applicationInfo.flags & 1) != 0) {
                    ri = r;
                    break;
                }
            }
            if (ri == null) {
                ri = list.get(0);
            }
        }
        if (ri != null) {
            intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        IntentLauncher.startActivitySafely(intent);
    }
}
