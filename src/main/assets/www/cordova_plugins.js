cordova.define('cordova/plugin_list', function(require, exports, module) {
  module.exports = [];
  module.exports.metadata = {
    "EappPlugin": "1.0.4",
    "OkgoHttp": "1.0.4",
    "AppLifecyclePlugin": "1.0.4",
    "CrashLogPlugin": "1.0.4",
    "Videoplayer": "1.0.4"
  };
});
