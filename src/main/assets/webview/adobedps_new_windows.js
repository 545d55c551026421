// window.open hands the address to the viewer instead of opening a window.
window.open = function (url) {
    if (url) window._adobedps_webview_bridge.openInNewWindow(new URL(url, document.baseURI).href);
    return null;
};
