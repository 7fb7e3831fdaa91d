/*
 * Stands in for the NetEase IM SDK's model settings an AI request overrides.
 */
package com.netease.nimlib.sdk.ai.params;

public class NIMAIModelConfigParams {
    private final String prompt;
    private final int maxTokens;
    private final double topP;
    private final double temperature;

    public NIMAIModelConfigParams(String prompt, int maxTokens, double topP, double temperature) {
        this.prompt = prompt;
        this.maxTokens = maxTokens;
        this.topP = topP;
        this.temperature = temperature;
    }

    public String getPrompt() {
        return prompt;
    }

    public int getMaxTokens() {
        return maxTokens;
    }

    public double getTopP() {
        return topP;
    }

    public double getTemperature() {
        return temperature;
    }
}
