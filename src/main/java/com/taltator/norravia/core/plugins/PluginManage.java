package com.taltator.norravia.core.plugins;

import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.pay.IPayComponent;
import com.taltator.norravia.core.plugins.push.PushComponent;
import com.taltator.norravia.core.plugins.third.ICustomerServiceComponent;
import com.taltator.norravia.core.plugins.third.IThirdComponent;

/**
 * Plugins are loaded by class name through their static getInstance(), so a plugin that is not
 * packaged loads as null. Push and core are part of core.
 */
public class PluginManage {

    private static Object load(String className) {
        try {
            return Class.forName(className).getMethod("getInstance").invoke(null);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }

    public static IPayComponent loadPayComponent() {
        return (IPayComponent) load("com.taltator.norravia.plugins.pay.PayComponent");
    }

    public static IAnalyticsComponent loadAnalyticsComponent() {
        return (IAnalyticsComponent) load("com.taltator.norravia.plugins.analytics.AnalyticsComponent");
    }

    public static ICustomerServiceComponent loadHelpshiftComponent() {
        return (ICustomerServiceComponent) load("com.taltator.norravia.plugins.customer.aihelp.AiHelpComponent");
    }

    /**
     * The Facebook plugin is not part of this code, so this is null.
     */
    public static IThirdComponent loadFacebookComponent() {
        return (IThirdComponent) load("com.taltator.norravia.plugins.facebook.FacebookComponent");
    }

    public static PushComponent loadPushComponent() {
        return PushComponent.getInstance();
    }

    public static CoreComponent loadCoreComponent() {
        return CoreComponent.getInstance();
    }
}
