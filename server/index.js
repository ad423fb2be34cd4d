// Starts parse-server with config.json, the stand-in "facebook" auth provider and a mail adapter that
// writes password-reset mails to the log. Run from the folder where uploaded files may go (./files).
const path = require('path');
const { ParseServer } = require('parse-server');

const config = require('./config.json');
config.auth = { facebook: { module: path.join(__dirname, 'facebook-stand-in.js') } };
config.emailAdapter = { module: { sendMail: async mail => console.log('[mail] ' + JSON.stringify(mail)) } };

ParseServer.startApp(config);
