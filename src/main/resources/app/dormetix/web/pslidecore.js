// pslidecore.js - slide show of the album pages (show.html, showintro.html)

// Browsers with key-down events get keysIE, the others keys.
var IE = ("onkeydown" in document);

var _images, _descr, _wait, _stop, _trans, _transTime, _index, _exit, _interval, _next;
var _pos = 0, _timer = null, _playing = false, _showSrc = null, _loader = null;

// images, descr: pictures and descriptions (the last picture is the end picture);
// wait: picture while loading; stop: picture (or button text) of the stop button;
// trans: transition type ("Forbid" or null = none), transTime: its length in seconds;
// index: first index page; exitUrl: exit link (empty = index); interval: milliseconds per picture;
// next: the page the show button opens (intro page), else the show runs here.
function _init(images, descr, wait, stop, trans, transTime, index, exitUrl, interval, next) {
  _images = images; _descr = descr; _wait = wait; _stop = stop;
  _trans = (trans == null || trans == "Forbid") ? null : trans;
  _transTime = transTime; _index = index; _exit = exitUrl; _interval = interval; _next = next;
  if (_next) return;
  _show(0);
  _play(true);
}

function _imageElement() { return document.images["basicImage"]; }

function _show(pos) {
  if (pos < 0 || pos >= _images.length) return;
  _pos = pos;
  var img = _imageElement();
  var des = document.getElementById("imgDes");
  if (_trans && img) {
    img.style.transition = "opacity " + _transTime + "s";
    img.style.opacity = 0;
  }
  _loader = new Image();
  _loader.onload = function() {
    if (img) { img.src = _images[_pos]; img.style.opacity = 1; }
  };
  if (img && !_trans) img.src = _wait;
  _loader.src = _images[pos];
  if (des) des.innerHTML = _descr[pos];
  if (pos + 1 < _images.length) { var pre = new Image(); pre.src = _images[pos + 1]; }
  if (pos == _images.length - 1) _play(false);
}

function _play(on) {
  _playing = on;
  if (_timer) { clearInterval(_timer); _timer = null; }
  if (on) _timer = setInterval(function() { if (_pos + 1 < _images.length) _show(_pos + 1); }, _interval);
  var button = document.images["show"];
  if (button) {
    if (_showSrc == null) _showSrc = button.src;
    button.src = on ? _stop : _showSrc;
  } else {
    button = document.getElementById("go2show");
    if (button) {
      if (_showSrc == null) _showSrc = button.value;
      button.value = on ? _stop : _showSrc;
    }
  }
}

function go2prev() { if (_next) return; _play(false); _show(_pos - 1); }
function go2next() { if (_next) { location.href = _next; return; } _show(_pos + 1); }
function go2exit() { location.href = _exit ? _exit : _index; }
function go2show() {
  if (_next) { location.href = _next; return; }
  if (!_playing && _pos >= _images.length - 1) _show(0);
  _play(!_playing);
}

function _key(code) {
  if (code == 37) go2prev();
  else if (code == 39) go2next();
  else if (code == 27) go2exit();
  else if (code == 32) go2show();
  else return true;
  return false;
}

function keysIE(e) { e = e || window.event; return _key(e.keyCode); }
function keys(e) { return _key(e.which ? e.which : e.keyCode); }
