// Replacement for the RSS parser (not served here), written from this app's calls.
package com.prof.rssparser;

public interface OnTaskCompleted {
    void onTaskCompleted(Channel channel);

    void onError(Exception e);
}
