/*
 * Receives init's result: onSuccess, or onFailure with a readable reason.
 */
package com.bralavo.core.api;

public interface InitListener
{

    public abstract void onSuccess();

    public abstract void onFailure(String s);
}
