package unnamed;

/**
 * Provides reauthorization capability.<br/>
 * @see BasePage#authorizeAccess(AccessLevel, AccessCallback)
 */
public interface AccessAuthorizer {
    /**
     * Callback for authorizeAccess. Nothing is called if access is refused.
     */
    public static interface AccessCallback {
        /**
         * Called after authorization has been successful.
         */
        void onAccessGranted();
    }

    /**
     * Requests access of the given level; the callback is notified once access is granted.
     * @param authLevel what access level is required
     * @param accessCallback the callback to be called when access is granted.
     */
    public void authorizeAccess(AccessLevel authLevel, AccessCallback accessCallback);
}
