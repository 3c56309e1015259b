// pslidecore3.js - keys and buttons of the index and detail pages

// Browsers with key-down events get keysIE, the others keys.
var IE = ("onkeydown" in document);

var _prev = "", _exit = "", _next = "", _show = "";

// prev, exit, next, show: the pages reached by Left, Esc, Right and Space ("" or null = none).
function init_(prev, exit, next, show) {
  _prev = prev || ""; _exit = exit || ""; _next = next || ""; _show = show || "";
}

function _go(url) { if (url) location.href = url; return !url; }
function go2prev() { return _go(_prev); }
function go2next() { return _go(_next); }
function go2exit() { return _go(_exit); }
function go2show() { return _go(_show ? _show : _next); }

function _key(code) {
  if (code == 37) return go2prev();
  if (code == 39) return go2next();
  if (code == 27) return go2exit();
  if (code == 32) return go2show();
  return true;
}

function keysIE(e) { e = e || window.event; return _key(e.keyCode); }
function keys(e) { return _key(e.which ? e.which : e.keyCode); }
