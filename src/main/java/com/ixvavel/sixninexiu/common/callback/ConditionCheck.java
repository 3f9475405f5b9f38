/*
 * Single-method predicate reporting whether some condition currently holds.
 */
package com.ixvavel.sixninexiu.common.callback;

public interface ConditionCheck {
    boolean isSatisfied();
}
