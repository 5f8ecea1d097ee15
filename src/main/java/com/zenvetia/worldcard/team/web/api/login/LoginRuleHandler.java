/*
 * Base of a singly linked chain: the handlers are constructed last one first, each given its
 * successor, and the whole chain runs by calling doCheck on the head.
 */
package com.zenvetia.worldcard.team.web.api.login;

/**
 * One link of the login rule chain: checks its own rule, then hands the login on to the next
 * handler; a null next handler ends the chain. A broken rule is reported by throwing the unchecked
 * exception LoginController documents for it.
 */
public abstract class LoginRuleHandler {

    private final LoginRuleHandler next;

    protected LoginRuleHandler(LoginRuleHandler next) {
        this.next = next;
    }

    /**
     * Runs its own rule first, then recurses; an exception from any check skips every later
     * handler.
     */
    public void doCheck(LoginRuntimeInfo loginRuntimeInfo) {
        check(loginRuntimeInfo);
        if (next != null) {
            next.doCheck(loginRuntimeInfo);
        }
    }

    /**
     * Checks this handler's rule; returns normally when the rule holds.
     */
    protected abstract void check(LoginRuntimeInfo loginRuntimeInfo);
}
