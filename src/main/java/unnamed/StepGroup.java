package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule whose result list is built once by collectInto, flattening nested groups, and then
 * cached.
 */
abstract class StepGroup implements Rule {

    private List<Step> steps;

    protected static void collect(List<Step> target, Rule other) {
        if(other instanceof StepGroup) {
            ((StepGroup) other).collectInto(target);
        } else {
            List<Step> results = other.getResults();
            target.addAll(results);
        }
    }

    protected abstract void collectInto(List<Step> target);

    @Override
    public List<Step> getResults() {
        if(steps == null) {
            steps = new ArrayList<>();
            collectInto(steps);
        }

        // Later changes to member rules are not reflected, since the cached list is returned each
        // time; duplicate steps are kept.
        return steps;
    }
}
