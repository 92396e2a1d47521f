/*
 * The MRAID container script. BOOMMRAIDView runs it in every page it loads; the app talks to the
 * page through it (setSupports, triggerErrorEvent) and the page's native calls go to the app's
 * bridge, window.AndroidFunction.
 */
(function () {
    if (window.mraid) {
        return;
    }
    var bridge = window.AndroidFunction;
    var supported = {};
    var listeners = {};

    function fire(event, args) {
        var list = (listeners[event] || []).slice();
        for (var i = 0; i < list.length; i++) {
            list[i].apply(null, args || []);
        }
    }

    var mraid = window.mraid = {
        SUPPORTED_FEATURES: {
            CALENDAR: 'calendar',
            INLINEVIDEO: 'inlineVideo',
            SMS: 'sms',
            STOREPICTURE: 'storePicture',
            TEL: 'tel'
        },

        getVersion: function () {
            return '2.0';
        },

        /** The page sees the script once it is loaded, so it is never in the 'loading' state. */
        getState: function () {
            return 'default';
        },

        addEventListener: function (event, listener) {
            (listeners[event] = listeners[event] || []).push(listener);
        },

        removeEventListener: function (event, listener) {
            var list = listeners[event] || [];
            var at = list.indexOf(listener);
            if (at >= 0) {
                list.splice(at, 1);
            }
        },

        /** Called by the app: whether a native feature can be used. */
        setSupports: function (feature, isSupported) {
            supported[feature] = isSupported;
        },

        supports: function (feature) {
            return supported[feature] === true;
        },

        /** Called by the app with "message,action": tells the page's error listeners. */
        triggerErrorEvent: function (text) {
            var at = text.lastIndexOf(',');
            fire('error', at < 0 ? [text, ''] : [text.substring(0, at), text.substring(at + 1)]);
        },

        playVideo: function (url) {
            bridge.playVideo(encodeURIComponent(url));
        },

        /** params: {description, location, start, end, and optionally summary and recurrence
         *  {frequency, interval, expires, daysInWeek}}, times as yyyy-MM-ddTHH:mm+hhmm. */
        createCalendarEvent: function (params) {
            bridge.createCalendarEvent(JSON.stringify(params));
        },

        close: function () {
            bridge.close();
        }
    };
})();
