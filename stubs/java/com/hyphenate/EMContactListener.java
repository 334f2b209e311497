// Stand-in for the Easemob IM SDK (not served; needs native code and a vendor cloud): told when the logged-in user adds or deletes a contact.
package com.hyphenate;

public interface EMContactListener {
    void onContactAdded(String username);

    void onContactDeleted(String username);
}
