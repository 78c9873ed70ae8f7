package com.tormelin.home;

import com.tormelin.StatisticsHelper;

/**
 * Reports the first start after an install to the analytics service.
 */
class ActivationReporter {

    void report(Changdu home) {
        StatisticsHelper.reportActivation(home);
    }
}
