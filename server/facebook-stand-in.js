// Stand-in for the Facebook sign-in service, which is not rebuilt here: parse-server's "facebook"
// auth provider accepts exactly the identities that the app's sign-in stand-in
// (stubs/com/parse/ParseFacebookUtils.java) sends: a non-empty id with the access token below.
const Parse = require('parse/node');

const STAND_IN_TOKEN = 'local-stand-in';

module.exports = {
  validateAuthData(authData) {
    if (authData && authData.access_token === STAND_IN_TOKEN && typeof authData.id === 'string' && authData.id) {
      return Promise.resolve();
    }
    return Promise.reject(new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Facebook auth is invalid for this user.'));
  },
  validateAppId() {
    return Promise.resolve();
  },
};
