// Stand-in for CountdownView (cn.iwgang.countdownview), which no reachable registry serves: which
// parts of the time a CountdownView shows, and its colours.
package cn.iwgang.countdownview;

public class DynamicConfig {
    Boolean isShowDay, isShowHour, isShowMinute, isShowSecond, isShowMillisecond, isConvertDaysToHours;
    Integer timeTextColor, suffixTextColor;

    /**
     * This stub's builder keeps only the show switches, days-to-hours and the two text colours;
     * the library's builder also sets text sizes and suffixes, which have no setters here.
     */
    public static class Builder {
        private final DynamicConfig config = new DynamicConfig();

        public Builder setShowDay(Boolean isShowDay) {
            config.isShowDay = isShowDay;
            return this;
        }

        public Builder setShowHour(Boolean isShowHour) {
            config.isShowHour = isShowHour;
            return this;
        }

        public Builder setShowMinute(Boolean isShowMinute) {
            config.isShowMinute = isShowMinute;
            return this;
        }

        public Builder setShowSecond(Boolean isShowSecond) {
            config.isShowSecond = isShowSecond;
            return this;
        }

        public Builder setShowMillisecond(Boolean isShowMillisecond) {
            config.isShowMillisecond = isShowMillisecond;
            return this;
        }

        /** With the day hidden, whole days count into the hours. */
        public Builder setConvertDaysToHours(Boolean isConvertDaysToHours) {
            config.isConvertDaysToHours = isConvertDaysToHours;
            return this;
        }

        public Builder setTimeTextColor(int color) {
            config.timeTextColor = color;
            return this;
        }

        public Builder setSuffixTextColor(int color) {
            config.suffixTextColor = color;
            return this;
        }

        public DynamicConfig build() {
            return config;
        }
    }
}
