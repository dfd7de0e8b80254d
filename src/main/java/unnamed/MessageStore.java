package unnamed;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

@ClassFlags(value = 2)
public class MessageStore {

    private static final Uri MMS_URI = Uri.parse("content://mms");

    private MessageStore() {
    }

    /**
     * Joins the body of every PDU in order, so a multipart SMS comes back as one text. Returns
     * null when the extras or the "pdus" entry are missing.
     */
    public static SmsMessage2 parseIncomingSms(Bundle intentExtras) {
        SmsMessage2 message = null;
        String originatingAddress = null;
        if (intentExtras != null) {
            Object[] pdus = (Object[]) intentExtras.get("pdus");
            if (pdus != null) {
                StringBuilder bodyBuilder = new StringBuilder();
                SmsMessage[] messages = new SmsMessage[pdus.length];
                for (int i = 0; i < messages.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    bodyBuilder.append(messages[i].getDisplayMessageBody());
                    // The sender is taken from the first PDU only; every part of one multipart
                    // message has the same sender.
                    if (originatingAddress == null) {
                        originatingAddress = messages[i].getDisplayOriginatingAddress();
                    }
                }
                message = new SmsMessage2(bodyBuilder.toString(), originatingAddress);
            }
        }
        return message;
    }

    /**
     * Returns list of unread MMS that are not contained in the given list
     * 
     * @param excludedMessages List of MessageRecord to skip
     * @return Returns MessageRecord list with sender addresses filled in
     */
    public static LinkedList<MessageRecord> getUnreadMmsExcluding(LinkedList<MessageRecord> excludedMessages) {
        Cursor mmsCursor = null;
        Cursor addrCursor = null;
        LinkedList<MessageRecord> list = new LinkedList<MessageRecord>();
        Context ctx = ModuleRegistry.getModule(EmsApplication.class).getApplicationContext();
        ContentResolver cr = ctx.getContentResolver();
        try {
            String[] projection = new String[] { "_id", "date" };
            mmsCursor = cr.query(MMS_URI, projection, "read=0", null, null);
            if (mmsCursor != null) {
                int idIndex = mmsCursor.getColumnIndex("_id");
                int dateIndex = mmsCursor.getColumnIndex("date");
                String[] addrColumns = new String[] { "address" };
                while (mmsCursor.moveToNext()) {
                    int mmsId = mmsCursor.getInt(idIndex);
                    String mmsDate = mmsCursor.getString(dateIndex);
                    // A record keeps this value when no sender address is found. The check before
                    // list.add then drops it, because the address is unchanged.
                    String mmsPhoneNumber = "1"; // placeholder, kept when no sender address is found
                    MessageRecord mmsRecord = new MessageRecord(mmsId, mmsDate, mmsPhoneNumber);
                    if (excludedMessages.contains(mmsRecord)) {
                        continue;
                    }
                    try {
                        // Each unread MMS needs its own query on its addr table. The cursor is
                        // closed on every pass, so only one is open at a time.
                        Uri addrUri = Uri.parse("content://mms/" + mmsId + "/addr");
                        addrCursor = cr.query(addrUri, addrColumns, null, null, null);
                        if (addrCursor != null && addrCursor.moveToNext()) {
                            mmsPhoneNumber = addrCursor.getString(addrCursor.getColumnIndex("address"));
                        }
                    } finally {
                        if (addrCursor != null) {
                            addrCursor.close();
                        }
                    }
                    // A record is added only when an address was found and it differs from the
                    // placeholder.
                    if (!(mmsPhoneNumber == null || mmsPhoneNumber.equals(mmsRecord.getAddress()))) {
                        mmsRecord.setAddress(mmsPhoneNumber);
                        list.add(mmsRecord);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure ends the scan, and the records collected so far are still returned.
            Logger.log(16, SmsMessage2.class, new Object[] { "${81}", ex });
        } finally {
            if (mmsCursor != null) {
                mmsCursor.close();
            }
        }
        return list;
    }

    public static int deleteMms(MessageRecord mmsInfo) {
        Context ctx = ModuleRegistry.getModule(EmsApplication.class);
        ContentResolver cr = ctx.getContentResolver();

        String mms = "content://mms/";
        // The addr rows of the message are deleted before the message row itself. The return value
        // counts only rows removed from the MMS table.
        Uri addrUri = Uri.parse(mms + mmsInfo.getId() + "/addr");
        cr.delete(addrUri, null, null);
        return cr.delete(MMS_URI, "_id=" + mmsInfo.getId(), null);

    }

    public static void registerMmsObserver() {
        Context ctx = ModuleRegistry.getModule(EmsApplication.class);
        ContentResolver cr = ctx.getContentResolver();
        Uri mmsURI = Uri.parse("content://mms-sms/conversations");
        // Watches conversations and their descendants, so a change to any SMS or MMS thread
        // triggers the observer, not only a new MMS.
        cr.registerContentObserver(mmsURI, true,
                new ModuleContentObserver(ModuleAddress.ANTISPAM_CORE, CmdCode.SYSTEM_BROADCAST_MMS_RECIEVED, new Handler()));
    }

    public static void sendSmsWithResult(String destinationNumber, String text, ModuleAddress sender,
            CmdCode senderCmdCode) {

        try {
            final SmsManager smsManager = SmsManager.getDefault();
            Context context = ModuleRegistry.getModule(EmsApplication.class);

            // divideMessage splits the text into carrier-sized parts. sendMultipartTextMessage
            // expects one sent-intent per part, so the lists must be the same length.
            ArrayList<String> smsParts = smsManager.divideMessage(text);
            ArrayList<PendingIntent> smsPartIntents = new ArrayList<PendingIntent>();
            for (int i = 0; i < smsParts.size(); i++) {
                // Each broadcast carries the caller's module and command names, so the result can
                // be sent back to the code that asked for the send.
                Intent smsSentIntent = new Intent("com.quanorix.ems2.action.SMS_SENT_RESULT");
                smsSentIntent.putExtra("EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY", sender.name());
                smsSentIntent.putExtra("EXTERNAL_INTENT_RESULT_COMMAND_CODE", senderCmdCode.name());
                // Android 8+ delivers implicit broadcasts to no manifest receiver: the package keeps CoreReceiver reachable.
                smsSentIntent.setPackage(context.getPackageName());

                // Android 12+ requires a mutability flag; FLAG_IMMUTABLE keeps the old behaviour.
                PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, smsSentIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                smsPartIntents.add(sentPI);
            }

            smsManager.sendMultipartTextMessage(destinationNumber, null, smsParts, smsPartIntents, null);

        } catch (Exception e) {
            // Send failures are logged and not rethrown, so the caller gets no error signal from
            // this method.
            Logger.log(16, MessageStore.class, new Object[] { "${82}", destinationNumber, "${83}", text, "${84}", e });
        }

    }

    /**
     * 
     * @param fromTimeDiff Gets SMS from time diff since now in hours
     * @param limitCount Set limit of SMS, -1 for no limit
     * @param excludeSendedSMS Skips sent SMS when set
     */
    public static LinkedList<CallRecord> getRecentSms(int fromTimeDiff, int limitCount, boolean excludeSendedSMS) {
        LinkedList<CallRecord> resultList = new LinkedList<CallRecord>();
        if (limitCount == 0) {
            return resultList;
        }
        Context ctx = ModuleRegistry.getModule(EmsApplication.class);
        ContentResolver cr = ctx.getContentResolver();
        Cursor smsCursor = null;
        try {

            String[] projection = new String[] { "address", "type", "person", "date", "body" };
            // The SMS table stores dates in milliseconds. The long literal keeps the
            // multiplication from overflowing int. For example, 24 hours gives 24 * 3600000 =
            // 86,400,000 ms.
            smsCursor = cr.query(Uri.parse("content://sms"), projection, "date> ?", new String[] { Long.toString(FileUtils.getCurrentTimeMillis()
                    - (fromTimeDiff * 3600000L)) }, "date DESC");

            // Rows come newest first, so the limit keeps the most recent messages.
            if (smsCursor != null && smsCursor.moveToFirst()) {
                int limitCount2 = limitCount;
                if (limitCount2 == -1) {
                    limitCount2 = Integer.MAX_VALUE;
                }
                do {
                    try {
                        CallRecord record = new CallRecord();
                        record.setEventType(CallRecord.EventType.SMS);
                        // Type 2 is treated as sent, and types 1 and 3 as incoming. Any other type
                        // leaves the direction unset.
                        switch (Integer.parseInt(smsCursor.getString(smsCursor.getColumnIndex("type")))) {
                        case 2:
                            if (excludeSendedSMS) {
                                // In a do-while loop, continue jumps straight to the loop
                                // condition and skips the decrement. Skipped sent messages
                                // therefore do not count toward the limit.
                                continue;
                            }
                            record.setDirection(CallRecord.Direction.OUT);
                            break;
                        case 1:
                        case 3:
                            record.setDirection(CallRecord.Direction.IN);
                            break;
                        }

                        record.setBlockState(CallRecord.BlockState.UNDEFINED);
                        record.setContactName(smsCursor.getString(smsCursor.getColumnIndex("address")));
                        record.setNumber(ContactsHelper.queryDisplayNameByNumber(cr, record.getContactName()));
                        record.setTimestamp(Long.parseLong(smsCursor.getString(smsCursor.getColumnIndex("date"))));
                        record.setLabel(smsCursor.getString(smsCursor.getColumnIndex("body")));
                        resultList.add(record);
                    } catch (Exception e) {
                        Logger.log(16, SmsMessage2.class, new Object[] { "${85}", e });
                    }
                    limitCount2--;
                } while (smsCursor.moveToNext() && limitCount2 > 0);
            }
        } catch (Exception e1) {
            Logger.log(16, SmsMessage2.class, new Object[] { "${86}", e1 });
        } finally {
            if (smsCursor != null) {
                smsCursor.close();
            }
        }
        return resultList;
    }

    /**
     * 
     * @param fromTimeDiff Gets MMS from time diff since now in hours
     * @param limitCount Set limit of MMS, -1 for no limit
     * @param excludeSendedMMS Skips sent MMS when set
     */
    public static LinkedList<CallRecord> getRecentMms(int fromTimeDiff, int limitCount, boolean excludeSendedMMS) {
        LinkedList<CallRecord> resultList = new LinkedList<CallRecord>();
        if (limitCount == 0) {
            return resultList;
        }

        Context ctx = ModuleRegistry.getModule(EmsApplication.class);
        ContentResolver cr = ctx.getContentResolver();
        Cursor mmsCursor = null;
        try {
            // The MMS table stores dates in seconds, so the cutoff is divided by 1000. Each row's
            // date is multiplied back by 1000 below.
            long timeDiffBefore = (new Date().getTime() - (fromTimeDiff * 3600000L)) / 1000;
            String[] mmsFields = new String[] { "_id", "date", "sub", "m_type" };
            mmsCursor = cr.query(MMS_URI, mmsFields, "date> ?", new String[] { Long.toString(timeDiffBefore) }, "date DESC");

            if (mmsCursor != null && mmsCursor.moveToFirst()) {
                int limitCount2 = limitCount;
                if (limitCount2 == -1) {
                    limitCount2 = Integer.MAX_VALUE;
                }
                do {
                    try {
                        CallRecord record = new CallRecord();
                        record.setEventType(CallRecord.EventType.MMS);
                        String mmsId;
                        switch (Integer.parseInt(mmsCursor.getString(mmsCursor.getColumnIndex("m_type")))) {
                        // m_type 128 is treated as outgoing; every other value counts as incoming.
                        // As in getRecentSms, a skipped row does not use up the limit.
                        case 128:
                            if (excludeSendedMMS) {
                                continue;
                            }
                            record.setDirection(CallRecord.Direction.OUT);
                            break;
                        default:
                            record.setDirection(CallRecord.Direction.IN);
                            break;
                        }
                        record.setBlockState(CallRecord.BlockState.UNDEFINED);
                        record.setTimestamp(Long.parseLong(mmsCursor.getString(mmsCursor.getColumnIndex("date"))) * 1000);

                        // Get Sender or Multiple Receiver number from mms address table
                        mmsId = mmsCursor.getString(mmsCursor.getColumnIndex("_id"));
                        Cursor addrCursor = null;
                        try {
                            // The address type depends on direction: 137 for an incoming message's
                            // sender and 151 for an outgoing message's recipient. Only the first
                            // matching row is used.
                            String addrSelection = "type = '" + (record.getDirection() == CallRecord.Direction.IN ? "137" : "151") + "'";
                            addrCursor = cr.query(Uri.parse(MessageFormat.format("content://mms/{0}/addr", mmsId)),
                                    new String[] { "contact_id", "address" }, addrSelection, null, null);
                            if (addrCursor != null && addrCursor.moveToFirst()) {
                                // Get phone number
                                record.setContactName(addrCursor.getString(addrCursor.getColumnIndex("address")));
                                String sender = null;
                                // get contact id
                                sender = addrCursor.getString(addrCursor.getColumnIndex("contact_id"));
                                // When a contact id is present, the name is looked up by that id.
                                // Otherwise it is looked up by the phone number.
                                if (StringUtils.isEmpty(sender)) {
                                    // if no contact, get contact name by phone number
                                    record.setNumber(ContactsHelper.queryDisplayNameByNumber(cr, record.getContactName()));
                                } else {
                                    // if contact, get contact name
                                    record.setNumber(ContactsHelper.getDisplayNameByLookup(cr, sender));
                                }
                            }
                        } finally {
                            if (addrCursor != null) {
                                addrCursor.close();
                            }
                        }
                        // Get MMS specific content
                        record.setLabel(getMmsText(cr, mmsId));
                        resultList.add(record);
                    } catch (Exception e) {
                        Logger.log(16, SmsMessage2.class, new Object[] { "${87}", e });
                    }
                    limitCount2--;
                } while (mmsCursor.moveToNext() && limitCount2 > 0);
            }
        } catch (Exception e1) {
            Logger.log(16, SmsMessage2.class, new Object[] { "${88}", e1 });
        } finally {
            if (mmsCursor != null) {
                mmsCursor.close();
            }
        }

        return resultList;
    }

    /**
     * Returns the text of the first text/plain part of the MMS, or null when there is none.
     */
    private static String getMmsText(ContentResolver cr, String id) {

        String body = null;
        Cursor bodyCursor = null;
        try {
            String selectionPart = "ct = 'text/plain'";
            bodyCursor = cr.query(Uri.parse(MessageFormat.format("content://mms/{0}/part", id)),
                    new String[] { "ct","text" }, selectionPart, null, null);
            if (null != bodyCursor) {
                if (bodyCursor.moveToFirst()) {
                    body = bodyCursor.getString(bodyCursor.getColumnIndex("text"));
                }
            }
        } finally {
            if (bodyCursor != null) {
                bodyCursor.close();
            }
        }

        return body;
    }

    /**
     * Removes every row from both the SMS and the MMS tables.
     */
    public static void deleteAllMessages() {
        Context ctx = ModuleRegistry.getModule(EmsApplication.class);

        ContentResolver cr = ctx.getContentResolver();
        Uri smsUri = Uri.parse("content://sms");
        cr.delete(smsUri, null, null);
        cr.delete(MMS_URI, null, null);
    }

    public static class MessageRecord {

        private int id;
        private String date;
        private String address;

        private MessageRecord(int id, String date, String address) {
            super();
            this.id = id;
            this.date = date;
            this.address = address;
        }

        public int getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        /**
         * Equality ignores the address, so a record can be matched before its address is filled
         * in. The excluded list in getUnreadMmsExcluding depends on this.
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o instanceof MessageRecord) {
                MessageRecord mr = (MessageRecord) o;
                if (mr.getId() == id && mr.getDate().equals(date)) {
                    result = true;
                }
            }
            return result;
        }
    }
}
