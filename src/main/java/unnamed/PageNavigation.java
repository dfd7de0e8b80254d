/*
 * Event that carries a page class; its base name is that class's full name, and true is passed as
 * the second base-constructor argument.
 */
package unnamed;

/**
 * Navigation dispatch object.
 *
 */
public class PageNavigation extends Event {
    private Class<? extends ActivationBasePage> pageClass;

    public PageNavigation(Class<? extends ActivationBasePage> pageClass) {
        super(pageClass.getName(), true);
        this.pageClass = pageClass;
    }

    public Class<? extends ActivationBasePage> getPageClass() {
        return pageClass;
    }
}
