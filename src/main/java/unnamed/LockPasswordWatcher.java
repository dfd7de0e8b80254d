package unnamed;

/**
 * Forwards text changes in the password field to the page, which tells its listener.
 */
class LockPasswordWatcher extends Task2 {
 final LockedPage page;
                                  
 LockPasswordWatcher(LockedPage page) { 
  this.page = page;                  
 }                                
                                  
 @Override
 public void onTextChanged() {    
  page.notifyPasswordChanged();   
 }                                
}
