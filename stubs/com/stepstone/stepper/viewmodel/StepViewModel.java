// Stand-in for material-stepper's StepViewModel: the title, subtitle and end-button label of a step.
package com.stepstone.stepper.viewmodel;

import android.content.Context;

public class StepViewModel {
    private final CharSequence title;
    private final CharSequence subtitle;
    private final CharSequence endButtonLabel;

    private StepViewModel(CharSequence title, CharSequence subtitle, CharSequence endButtonLabel) {
        this.title = title;
        this.subtitle = subtitle;
        this.endButtonLabel = endButtonLabel;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    /** The label of the Next/Complete button on this step, or null for the default. */
    public CharSequence getEndButtonLabel() {
        return endButtonLabel;
    }

    public static class Builder {
        private CharSequence title;
        private CharSequence subtitle;
        private CharSequence endButtonLabel;

        /**
         * The context is ignored in this stub, whereas the library's Builder keeps it to resolve
         * string resource ids passed to its setters.
         */
        public Builder(Context context) {
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setEndButtonLabel(CharSequence label) {
            this.endButtonLabel = label;
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(title, subtitle, endButtonLabel);
        }
    }
}
