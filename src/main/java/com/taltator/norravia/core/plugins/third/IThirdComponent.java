package com.taltator.norravia.core.plugins.third;

import com.taltator.norravia.core.plugins.analytics.AnalyticsServiceInterface;

/**
 * A third-party plugin that brings its own analytics service.
 */
public interface IThirdComponent {
    AnalyticsServiceInterface getService();
}
