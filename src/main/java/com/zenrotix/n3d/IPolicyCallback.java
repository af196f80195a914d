/*
 * The four outcomes of the privacy-policy prompt, one method each, with no arguments.
 */
package com.zenrotix.n3d;

/**
 * The user's answer to the SDK's privacy policy, as ISdkManager.showPrivacyPolicy reports it.
 */
public interface IPolicyCallback {
    void onAgree();

    void onDisagree();

    void onHide();

    void onError();
}
