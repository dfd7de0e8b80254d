package unnamed;

/**
 * Forwards text changes in the password field to the page, which tells its listener.
 */
class PasswordWatcher extends Task2 {
 final LockedPage page;
                                  
 PasswordWatcher(LockedPage page) { 
  this.page = page;                  
 }                                
                                  
 @Override
 public void onTextChanged() {    
  page.notifyPasswordChanged();   
 }                                
}
