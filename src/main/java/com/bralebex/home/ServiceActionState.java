/*
 * Immutable value holding two flags that decide whether the private phone and customer analysis
 * actions may be shown. Equality, hashing and the string form all use both flags, so two instances
 * with the same flags are interchangeable.
 */
package com.bralebex.home;

public final class ServiceActionState {
    public final boolean canShowPrivatePhone;
    public final boolean canShowCustomerAnalysis;

    public ServiceActionState(boolean canShowPrivatePhone, boolean canShowCustomerAnalysis) {
        this.canShowPrivatePhone = canShowPrivatePhone;
        this.canShowCustomerAnalysis = canShowCustomerAnalysis;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ServiceActionState)) {
            return false;
        }
        ServiceActionState state = (ServiceActionState) other;
        if (canShowPrivatePhone != state.canShowPrivatePhone) {
            return false;
        }
        return canShowCustomerAnalysis == state.canShowCustomerAnalysis;
    }

    @Override
    public final int hashCode() {
        // Computes hash(first) * 31 + hash(second). Boolean.hashCode gives 1231 for true and 1237
        // for false, so (true, false) gives 38161 + 1237 = 39398.
        int result = Boolean.hashCode(canShowPrivatePhone) * 31;
        return Boolean.hashCode(canShowCustomerAnalysis) + result;
    }

    @Override
    public final String toString() {
        return "ServiceActionState(canShowPrivatePhone=" + canShowPrivatePhone + ", canShowCustomerAnalysis="
                + canShowCustomerAnalysis + ")";
    }
}
