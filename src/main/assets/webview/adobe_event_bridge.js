// Injected when the page has finished: forwards touch events to the viewer's jsEvent, telling whether the page consumed them.
(function () {
    var state = window.__adobedps_events || (window.__adobedps_events = { x: 0, y: 0 });
    if (state.installed) return;
    state.installed = true;
    var bridge = window._adobedps_webview_bridge, isApi15 = VALUE_FROM_JAVA__IS_API_15;
    function forward(e) {
        var t = (e.changedTouches && e.changedTouches[0]) || (e.touches && e.touches[0]) || { clientX: state.x, clientY: state.y };
        var x = Math.round(t.clientX), y = Math.round(t.clientY);
        if (e.type === 'touchstart') { state.x = x; state.y = y; }
        var dx = x - state.x, dy = y - state.y;
        if (isApi15 && e.type === 'touchmove' && bridge.api15CanScroll(state.x, state.y, dx, dy)) e.preventDefault();
        // Page handlers have all run once this timeout fires, so defaultPrevented is final.
        setTimeout(function () { bridge.jsEvent(e.type, state.x, state.y, dx, dy, !!e.defaultPrevented); }, 0);
    }
    ['touchstart', 'touchmove', 'touchend', 'touchcancel', 'touchleave'].forEach(function (type) {
        window.addEventListener(type, forward, false);
    });
})();
