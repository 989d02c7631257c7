// Stand-in for the iFlytek speech SDK's ISpeechModule (com.iflytek.speech), which cannot be had from
// Maven Central. Only the type is used: InitListener.onInit receives it.
package com.iflytek.speech;

public interface ISpeechModule {
}
