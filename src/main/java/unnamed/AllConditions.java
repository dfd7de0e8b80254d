/*
 * Passes only when every wrapped condition passes, checking them in order and stopping at the
 * first failure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class AllConditions implements Condition2 {

    private List<Condition2> conditions = new ArrayList<>();

    AllConditions(Condition2... values) {
        for(Condition2 item: values) {
            conditions.add(item);
        }
    }

    @Override
    public boolean check(StateStore context) {
        // An empty list passes; for all(a, b, c) with b false, c is never checked.
        boolean done = true;
        for(Condition2 item: conditions) {
            if(!done || !item.check(context)) {
                done = false;
            }

            if(!done) {
                break;
            }
        }

        return done;
    }
}
