// Injected at page start: the touch state the bridge shares, with the origin of a touch made while the page loads.
(function () {
    if (window.__adobedps_events) return;
    var state = window.__adobedps_events = { x: 0, y: 0 };
    window.addEventListener('touchstart', function (e) {
        if (!state.installed) { state.x = Math.round(e.touches[0].clientX); state.y = Math.round(e.touches[0].clientY); }
    }, false);
})();
