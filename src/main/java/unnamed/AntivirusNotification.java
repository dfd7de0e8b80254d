/*
 * Notification item backed by one lazily created AccessScanNotification, shared by getNotification
 * and setContentText so scanned-file text always reaches the displayed object; its priority is 5.
 */
package unnamed;

public class AntivirusNotification extends NotificationItem {

    private AccessScanNotification notificationContent;

    @Override
    public ProtectionFeature getNotification() {
        return getContent();
    }

    public void setContentText(String contentText) {
        getContent().showScanningFile(contentText);
    }

    public AccessScanNotification getContent() {
        if (notificationContent == null) {
            notificationContent = new AccessScanNotification();
        }

        return notificationContent;
    }

    @Override
    public int getPriority() {
        return 5;
    }
}
