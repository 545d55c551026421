// Walks the document's links: those meant for a new window open through the viewer.
(function () {
    var links = document.getElementsByTagName('a');
    for (var i = 0; i < links.length; i++) {
        var a = links[i];
        if (a.__adobedps_walked || (a.getAttribute('target') || '').toLowerCase() !== '_blank') continue;
        a.__adobedps_walked = true;
        a.addEventListener('click', function (e) {
            e.preventDefault();
            window._adobedps_webview_bridge.openInNewWindow(this.href);
        }, false);
    }
})();
