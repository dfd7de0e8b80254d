/*
 * Turns a TrustedFriend into a validation code; any other object, null included, counts as no
 * contact. The tag check runs after the name check and overrides it, so an empty name with tags ""
 * and "" yields 160, while an empty name with tag "a" yields 103.
 */
package unnamed;

public class ItemPriorityCalculator implements Validator {

    // 100: no contact, 103: empty name, 160: no non-empty tag, 0: valid
    @Override
    public int validate(Object o) {
        //extract contact 
        TrustedFriend contact ;
        boolean notEmpty = false;
        int score;

        if(o instanceof TrustedFriend){
            contact = (TrustedFriend)o;
            } else {
           contact = null;
        }

        if (contact == null) {
            score = 100;
        } else {
            score = StringUtils.isEmpty(contact.getName()) ? 103 : 0;

            if (contact.getTags().size() < 1) {
                score = 160;
            } else {
                for (String tag : contact.getTags()) {
                    if (tag.length() > 0) {
                        notEmpty = true;
                    }
                }
                if (!notEmpty) {
                    score = 160;
                }
            }
        }

        return score;
    }
}
